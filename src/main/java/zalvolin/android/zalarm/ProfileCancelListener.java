/*
 * A dialog button listener that takes no action when pressed; it only keeps a reference to the
 * host activity.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

/**
 * Listener vuoto per l'annullamento del dialog.
 */
class ProfileCancelListener implements DialogInterface.OnClickListener {
    final ProfileTabHostActivity activity;

    ProfileCancelListener(ProfileTabHostActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

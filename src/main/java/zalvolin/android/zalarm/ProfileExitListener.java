/*
 * Finishes the host activity when the dialog button this listener is attached to is pressed,
 * whichever button it is.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

/**
 * Chiude l'activity alla conferma del dialog.
 */
class ProfileExitListener implements DialogInterface.OnClickListener {
    final ProfileTabHostActivity activity;

    ProfileExitListener(ProfileTabHostActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

/*
 * Saves the profile when the dialog button is pressed, calling the static saveProfile with the
 * static ProfileTabHostActivity.activity rather than the stored parent.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

/**
 * Conferma del dialog: salva il profilo.
 */
class ProfileDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ProfileTabHostActivity activity;

    ProfileDeleteConfirmListener(ProfileTabHostActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ProfileTabHostActivity.saveProfile(ProfileTabHostActivity.activity);
	    
    }
}

/*
 * Dialog handler for accepting the EULA. It saves acceptance, closes the dialog and opens the
 * Wizard.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import zalvolin.android.zalarm.Wizard;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class AcceptEulaListener implements DialogInterface.OnClickListener {
    final AlarmListContainerFragment fragment;

    AcceptEulaListener(AlarmListContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is committed before the dialog closes, so later checks of "eula" in the
        // container fragment see it as accepted.
        PreferencesHelper
                .getInstance(fragment.mActivity)
                .putValueCommit("eula", true, true);
        dialog.dismiss();
        fragment.startActivity(new Intent(fragment.mActivity, Wizard.class));
    }
}

/*
 * Opens a single-choice dialog of vibration modes with the current mode preselected, and hands the
 * pick to VibrationChoiceListener.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

class VibrationDialogClickListener implements View.OnClickListener {
	final GeneralSettingsFragment fragment;

	VibrationDialogClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
        builder.setTitle(fragment.getString(R.string.modalitavibrazione));
        // fragment.settings.delay is parsed as the checked index, so a non-numeric value throws
        // NumberFormatException before the dialog appears; "1" preselects the second entry.
        builder.setSingleChoiceItems(fragment.rootView.getResources()
                        .getStringArray(R.array.vibrations_human_value),
                Integer.parseInt(fragment.settings.delay),
                new VibrationChoiceListener(this));
        builder.show();
    }
}

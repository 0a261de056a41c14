/*
 * Opens a single-choice vibration dialog preselecting the stored "vibration" index.
 * VibrationChoiceListener2 applies the pick and uses the view kept here to toggle the volume and
 * tone controls.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class VibrationClickListener implements View.OnClickListener{

	VibrationClickListener(AlarmEditFragment fragment, View v) {
		this.fragment = fragment;
		this.view = v;
	}

	final AlarmEditFragment fragment;

	final View view;

	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.ActivityDialog);

		builder.setTitle(this.fragment.getString(R.string.modalitavibrazione));
		// The stored index is used directly as the checked position, so it must be a valid
		// position in vibrations_human_value.
		builder.setSingleChoiceItems(this.fragment.getResources().getStringArray(R.array.vibrations_human_value), ProfileTabHostActivity.alarmValues
		        .getAsInteger("vibration"), new VibrationChoiceListener2(this));

		builder.show();

	}

}

/*
 * Applies a pick from the vibration dialog. It shows the chosen label, stores the index under
 * "vibration" in the shared alarm values, and enables or disables the volume and tone controls to
 * match. The label is found through the activity, while the controls are found through the view
 * kept by the VibrationClickListener that opened the dialog.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class VibrationChoiceListener2 implements DialogInterface.OnClickListener {

	VibrationChoiceListener2(VibrationClickListener vibrationClickListener) {
		this.clickListener = vibrationClickListener;
	}

	final VibrationClickListener clickListener;

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
		AppUtils.logDebug("WAD-alarmEditFragment", "vibration dialog scelto " + item + " cioè "
				+ this.clickListener.fragment.getResources().getStringArray(R.array.vibrations_human_value)[item]);
		((TextView) this.clickListener.fragment.getActivity().findViewById(R.id.alarmVibrationValue)).setText(this.clickListener.fragment
		        .getResources().getStringArray(R.array.vibrations_human_value)[item]);
		// The raw index is stored so that VibrationClickListener can pass it straight back as the
		// preselected item.
		ProfileTabHostActivity.alarmValues.put("vibration", item);
		// Only index 2 disables the volume seek bar, volume layout and tone layout and fades both
		// layouts to half opacity. Every other index re-enables all three and restores full
		// opacity, so picking 0 after 2 undoes the fade.
		if (item == 2) {
			this.clickListener.view.findViewById(R.id.alarmVolumeSeek).setEnabled(false);
			this.clickListener.view.findViewById(R.id.alarmVolumeLayout).setEnabled(false);
			SharedLibUtils.setAlpha(this.clickListener.view.findViewById(R.id.alarmVolumeLayout), 0.5f);

			this.clickListener.view.findViewById(R.id.alarmToneLayout).setEnabled(false);
			SharedLibUtils.setAlpha(this.clickListener.view.findViewById(R.id.alarmToneLayout), 0.5f);
		} else {
			this.clickListener.view.findViewById(R.id.alarmVolumeSeek).setEnabled(true);
			this.clickListener.view.findViewById(R.id.alarmVolumeLayout).setEnabled(true);
			SharedLibUtils.setAlpha(this.clickListener.view.findViewById(R.id.alarmVolumeLayout), 1f);

			this.clickListener.view.findViewById(R.id.alarmToneLayout).setEnabled(true);
			SharedLibUtils.setAlpha(this.clickListener.view.findViewById(R.id.alarmToneLayout), 1f);
		}
	}

}

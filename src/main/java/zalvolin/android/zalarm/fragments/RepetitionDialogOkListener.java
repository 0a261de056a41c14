/*
 * Confirms the repetition dialog by dismissing it and showing the values that DayChoiceListener
 * already wrote to repetitionValues in the view's description field. dismiss() does not run the
 * cancel listener, so no day is flipped back.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Click Listener for repetition OK button.
 * 
 */
class RepetitionDialogOkListener implements DialogInterface.OnClickListener {
	
	final RepetitionClickListener owner;
	final View view;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		SharedLibUtils.setRepetitionDescription(ProfileTabHostActivity.repetitionValues,
				(TextView) view.findViewById(R.id.alarmRepetitionDesc));
	}
	
	RepetitionDialogOkListener(
			RepetitionClickListener owner,
			View view) {
		this.owner = owner;
		this.view = view;
	}
}

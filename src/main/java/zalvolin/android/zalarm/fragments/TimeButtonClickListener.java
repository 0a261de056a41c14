/*
 * Opens the time picker for the alarm being edited. It passes the _id from the shared alarmValues,
 * or 0 when that key is absent, along with the current date string and the view's time text field.
 * A new TimePickDoneListener built on this listener is passed to the picker to store the result.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Click Listener for time button.
 */
class TimeButtonClickListener implements View.OnClickListener{
	
	final AlarmEditFragment owner;
	final View view;
	
	@Override
	public void onClick(View v) {
		int idToFind = 0;
		if (ProfileTabHostActivity.alarmValues.containsKey("_id")) {
			idToFind = ProfileTabHostActivity.alarmValues.getAsInteger("_id");
		}
		SharedLibUtils.showTimePicker(owner.getActivity().getSupportFragmentManager(),
				owner.getActivity(), 
				new TimePickDoneListener(this), 
				idToFind,
				false, 
				(TextView) view.findViewById(R.id.alarmTimeValue),
				ProfileTabHostActivity.alarmValues.getAsString("date"));
	}
	
	TimeButtonClickListener(
			AlarmEditFragment owner, 
			View view) {
		this.owner = owner;
		this.view = view;
	}
}

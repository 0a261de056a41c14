/*
 * Does the same as TimePickDoneListener but reads the time text from its own view. It stores that
 * text as date, sets active to 1, and refreshes the weather fragment's checkboxes, reporting any
 * failure of the refresh.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.diagnostics.CrashReporter;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class TimeSetListener implements DialogInterface.OnClickListener {
	
	final AlarmEditFragment owner;
	final View view;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProfileTabHostActivity.alarmValues.put("date", ((TextView) view.findViewById(R.id.alarmTimeValue)).getText().toString());
		ProfileTabHostActivity.alarmValues.put("active", 1);
		try {
			ProfileTabHostActivity.weatherFragment.refreshCheckboxes();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}
	
	TimeSetListener(
			AlarmEditFragment owner, 
			View view) {
		this.owner = owner;
		this.view = view;
	}
}

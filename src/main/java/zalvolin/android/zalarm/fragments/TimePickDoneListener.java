/*
 * Copies the time text shown in the owner's view into alarmValues as date and sets active to 1. It
 * then asks the weather fragment to refresh its checkboxes. A failure in that refresh is reported
 * and does not undo the values already stored.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import app.diagnostics.CrashReporter;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

/**
 * Listener for pick time done
 *
 */
class TimePickDoneListener implements DialogInterface.OnClickListener {
	
	final TimeButtonClickListener owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProfileTabHostActivity.alarmValues.put("date", ((TextView)owner.view.findViewById(R.id.alarmTimeValue)).getText().toString());
		ProfileTabHostActivity.alarmValues.put("active", 1);
		try {
			ProfileTabHostActivity.weatherFragment.refreshCheckboxes();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}
	
	TimePickDoneListener(TimeButtonClickListener owner) {
		this.owner = owner;
	}
}

/*
 * Handles the time chosen in a radial time picker. It zero-pads hour and minute, then either
 * writes the time into one alarm row through the content resolver and marks that alarm active, or
 * only shows the time in a TextView. In both cases it finally notifies an optional click listener.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.TextView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import zalvolin.android.zalarm.model.AlarmTable;

/**
 * Saves the picked time to the alarm, or shows it in a TextView
 */
final class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final Activity activity;
	final int alarmId;
	final TextView timeView;
	final DialogInterface.OnClickListener listener;
	/**
	 * When true, the picked time goes to the database and timeView is ignored; when false, the
	 * time is only displayed, and only if timeView is non-null.
	 */
	final boolean updateDatabase;
	
	AlarmTimeSetListener(boolean updateDatabase, Activity activity, int alarmId, TextView timeView, DialogInterface.OnClickListener listener) {
		this.updateDatabase = updateDatabase;
		this.activity = activity;
		this.alarmId = alarmId;
		this.timeView = timeView;
		this.listener = listener;
	}
	
	@Override
	public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
		String sHour = String.valueOf(hour);
		String sMinute = String.valueOf(minute);
		// Padding makes each part two digits, e.g. hour 7 and minute 5 become "07" and "05".
		if (hour < 10) {
			sHour = "0" + hour;
		}
		if (minute < 10) {
			sMinute = "0" + minute;
		}
		if(updateDatabase) {
			ContentValues alarmValues = new ContentValues();
			alarmValues.put("date", sHour + ":" + sMinute + ":00");
			alarmValues.put("active", 1);
			ContentResolver cr = activity.getContentResolver();
	
			// The row is addressed by appending alarmId to the table URI, e.g. id 3 gives
			// CONTENT_URI/3; for 7:05 the stored value is "07:05:00".
			cr.update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + alarmId), alarmValues, null, null);		
		} else if(timeView != null) {
			timeView.setText(sHour + ":" + sMinute);
		} 
		// Runs after either branch; the listener gets a null dialog and 0, so it must not rely on
		// either.
		if(listener != null) listener.onClick(null, 0);
	}
}

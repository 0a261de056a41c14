/*
 * Deletes the alarm row whose id is held in ClockActivity.nextAlarmTime when the user taps the
 * delete button, then reloads the next alarm. It resets dimCounter so that the refresh loop
 * redraws promptly.
 */
package zalvolin.android.zalarm;

import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class AlarmDeleteClickListener implements View.OnClickListener
{
	final ClockActivity activity;
	final AlertDialog dialog;

	AlarmDeleteClickListener( ClockActivity activity, AlertDialog dialog )
	{
		this.activity = activity;
		this.dialog = dialog;
	}


	public void onClick( View v ) {
		// The dialog is closed before the provider call, so it also closes if the delete fails.
		dialog.cancel();
		ClockActivity.mActivity.getContentResolver().delete(
				Uri.withAppendedPath( AlarmTable.CONTENT_URI, String.valueOf( ClockActivity.nextAlarmTime ) ),
				null, null );

		ClockActivity.nextAlarm = SharedLibUtils.getNextAlarm( activity.getApplicationContext() );
		ClockActivity.nextAlarmTime = ClockActivity.nextAlarm.profileId;

		// A zero counter makes the next AlarmRefreshRunnable tick reload the alarm and set the
		// counter to 30, which in turn lets AlarmUiUpdateRunnable redraw the alarm info.
		activity.dimCounter = 0;
	}
}

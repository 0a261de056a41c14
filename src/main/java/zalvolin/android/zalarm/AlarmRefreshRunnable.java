/*
 * One tick of the next-alarm refresh loop. It counts dimCounter down and reloads the next alarm
 * when the counter reaches zero or the clock is at second 1, then hands off to
 * AlarmUiUpdateRunnable on the UI thread.
 */
package zalvolin.android.zalarm;

import java.util.Calendar;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class AlarmRefreshRunnable implements Runnable
{
	final ClockActivity activity;

	AlarmRefreshRunnable( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void run() {
		// Example: with a counter of 12 at second 30 the counter only drops to 11. At second 1, or
		// with a counter of 0, the alarm is reloaded.
		if( (activity.dimCounter != 0) && (Calendar.getInstance().get( Calendar.SECOND ) != 1) )
			activity.dimCounter--;
		else {
			ClockActivity.nextAlarm = SharedLibUtils.getNextAlarm( activity.getApplicationContext() );
			ClockActivity.nextAlarm.text = SharedLibUtils.getTimeUntilAlarm( ClockActivity.nextAlarm, ClockActivity.mActivity );
			// The value 30 is what AlarmUiUpdateRunnable checks for, so the info is redrawn only
			// on the tick that just reloaded it.
			activity.dimCounter = 30;
		}

		activity.runOnUiThread( new AlarmUiUpdateRunnable( this ) );
	}
}

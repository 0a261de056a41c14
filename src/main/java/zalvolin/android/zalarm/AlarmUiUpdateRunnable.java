/*
 * Runs on the UI thread after each AlarmRefreshRunnable tick. It shows the next-alarm info only
 * when dimCounter equals 30, which means a reload just happened. It then schedules refreshRunnable
 * again one second later.
 */
package zalvolin.android.zalarm;

class AlarmUiUpdateRunnable implements Runnable
{
	final AlarmRefreshRunnable owner;

	AlarmUiUpdateRunnable( AlarmRefreshRunnable owner )
	{
		this.owner = owner;
	}


	public void run() {
		if( owner.activity.dimCounter == 30 ) {
			owner.activity.showNextAlarmInfo( ClockActivity.nextAlarm );
		}
		owner.activity.mainHandler.postDelayed( owner.activity.refreshRunnable, 1000 );
	}
}

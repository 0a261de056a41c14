/*
 * Serves as the click listener that ImportSkinClickListener passes to the time picker. On click it
 * reloads the next alarm into ClockActivity's shared fields, stores that alarm's profileId as
 * nextAlarmTime, and resets the parent activity's dimCounter to zero.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class ActiveSkinListener implements DialogInterface.OnClickListener {
	final ImportSkinClickListener parent;

	ActiveSkinListener(ImportSkinClickListener dg1) {
		parent = dg1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		ClockActivity.nextAlarm = SharedLibUtils.getNextAlarm(ClockActivity.mActivity.getApplicationContext());
		ClockActivity.nextAlarmTime = ClockActivity.nextAlarm.profileId;
		parent.activity.dimCounter = 0;
		return;
	}
}

/*
 * Dialog click handler that deletes an alarm row by id, may delete its linked profile, then
 * forwards the click to an optional chained listener.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;

final class DeleteAlarmListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final int alarmId;
	final int profileId;
	final DialogInterface.OnClickListener listener;

	DeleteAlarmListener(Activity activity, int alarmId, int profileId, DialogInterface.OnClickListener listener) {
		this.activity = activity;
		this.alarmId = alarmId;
		this.profileId = profileId;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.getContentResolver().delete(
				Uri.withAppendedPath(AlarmTable.CONTENT_URI,
						String.valueOf(alarmId)), null, null);
		
		// also delete the linked profile when allowed
		if(profileId > 0 && SharedLibUtils.isLiteVersion(activity.getApplicationContext())){
		    // The profile row is removed only when profileId is positive and
		    // SharedLibUtils.isLiteVersion returns true; an id of 0 skips it.
		    activity.getContentResolver().delete(
					Uri.withAppendedPath(ProfileContract.CONTENT_URI, String.valueOf(profileId)),
					null, null);
		}
		// The chained listener runs after the deletes, with the same dialog and button.
		if(listener!=null){
			listener.onClick(dialog, which);
		}
	}
}

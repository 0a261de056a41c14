package zalvolin.android.zalarm;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Closes the alarm dialog and opens ProfileTabHostActivity in a new task. It passes
 * ClockActivity.nextAlarmTime as _id, so the editor opens the profile of the currently shown next
 * alarm.
 */
class OpenProfileClickListener implements View.OnClickListener
{
	final ClockActivity activity;
	final AlertDialog dialog;

	OpenProfileClickListener( ClockActivity activity, AlertDialog dialog )
	{
		this.activity = activity;
		this.dialog = dialog;
	}


	public void onClick( View v ) {
		// The dialog is cancelled first so it does not remain over the screen while the editor
		// opens.
		dialog.cancel();
		Intent intent = new Intent();
		intent.setClass( activity.getApplicationContext(), ProfileTabHostActivity.class ).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.putExtra( "_id", ClockActivity.nextAlarmTime );
		activity.startActivity( intent );
	}
}

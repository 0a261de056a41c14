/*
 * Runs when the user cancels the next alarm from a dialog. It first reads the row's id_repetition.
 * A positive value re-applies the alarm through AlarmManagerHelper, so the repeating alarm is kept
 * and only this occurrence is affected. A value of 0, or a row that cannot be read, instead sets
 * active to 0. Afterwards the cached next alarm is reloaded and dimCounter is reset so the display
 * refreshes on the next tick.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.utils.AlarmManagerHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class AlarmRepetitionCancelListener implements View.OnClickListener
{
	final ClockActivity activity;
	final AlertDialog dialog;

	AlarmRepetitionCancelListener( ClockActivity activity, AlertDialog dialog )
	{
		this.activity = activity;
		this.dialog = dialog;
	}


	public void onClick( View v ) {
		dialog.cancel();
		Cursor cursor;
		cursor = ClockActivity.mActivity.getContentResolver().query(
				Uri.withAppendedPath( AlarmTable.CONTENT_URI, ClockActivity.nextAlarmTime + "" ),
				AlarmTable.ALL_COLUMNS,
				null, null, null );
		// This keeps 0 when the cursor is null or empty, so a missing row takes the deactivate
		// path at the end.
		int qualiRepetition = 0;
		if( cursor != null && (cursor.moveToNext()) ) {
			qualiRepetition = cursor.getInt( cursor.getColumnIndex( "id_repetition" ) );
			if( qualiRepetition > 0 ) {
				// The same row is queried again to build the ContentValues that applyAlarm needs.
				Cursor cursor3 = activity.getApplication().
						getContentResolver().query( Uri.withAppendedPath( AlarmTable.CONTENT_URI, String.valueOf( ClockActivity.nextAlarmTime ) ),
						                            AlarmTable.ALL_COLUMNS, null, null, null );
				if( cursor3 != null && cursor3.moveToFirst() ) {
					final ContentValues cv = AlarmTable.toContentValues( cursor3 );
					AlarmManagerHelper.getInstance( activity.getApplicationContext() ).applyAlarm( ClockActivity.nextAlarmTime, cv,
					                                         null,
					                                         null,
					                                         0L, true, false, true, 0, false, true );
				} else qualiRepetition = 0;
				if( cursor3 != null ) cursor3.close();
			}
		}
		if( cursor != null ) {
			cursor.close();
		}
		// Only exactly 0 reaches this branch. A negative id_repetition skips both the re-apply and
		// the deactivation, so the row is left as it was.
		if( qualiRepetition == 0 ) {

			ContentValues values = new ContentValues();
			values.put( "active", 0 );

			activity.getApplicationContext().getContentResolver().update( Uri.withAppendedPath( AlarmTable.CONTENT_URI, ClockActivity.nextAlarmTime + "" ), values, null,
			                                                              null );

		}
		ClockActivity.nextAlarm = SharedLibUtils.getNextAlarm( activity.getApplicationContext() );
		// nextAlarmTime is refreshed so the dialog listeners act on the new next alarm's
		// profileId.
		ClockActivity.nextAlarmTime = ClockActivity.nextAlarm.profileId;
		activity.dimCounter = 0;
	}
}

/*
 * Switch listener for one alarm row. It sets the row's active column to 1 or 0 through the content
 * resolver, addressing the row by appending the alarm id to the table's content URI. Any exception
 * is passed to the crash reporter instead of propagating out of the UI callback.
 */
package zalvolin.android.zalarm.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.CompoundButton;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmTable;

/**
 * Writes the switch state to the alarm row; the provider then schedules or removes the alarm and
 * its change notification reloads the list.
 */
final class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AlarmCursorAdapter adapter;
    final int alarmId;

    AlarmSwitchListener(AlarmCursorAdapter adapter, int alarmId) {
        this.adapter = adapter;
        this.alarmId = alarmId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.logDebug("WAD-AlarmCursorAdapter", "switch alarm " + alarmId + " a " + isChecked);
        try {
            ContentValues values = new ContentValues();
            // Stored as an integer; for example, alarm 7 switched on updates CONTENT_URI/7 with
            // active = 1.
            values.put("active", isChecked ? 1 : 0);
            adapter.activity.getContentResolver().update(
                    Uri.withAppendedPath(AlarmTable.CONTENT_URI, String.valueOf(alarmId)), values, null, null);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
}

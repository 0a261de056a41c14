/*
 * Click listener that opens ProfileTabHostActivity for one alarm, passing its id in the _id extra.
 * Any exception from starting the activity goes to the crash reporter, so the tap cannot crash the
 * list.
 */
package zalvolin.android.zalarm.ui;

import android.content.Intent;
import android.view.View;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;

/**
 * Opens the alarm editor for the row's alarm, as a tap on the list item does.
 */
final class DateClickListener implements View.OnClickListener {
    final AlarmCursorAdapter adapter;
    final int alarmId;
    final AlarmViewHolder holder;

    DateClickListener(AlarmCursorAdapter adapter, int alarmId, AlarmViewHolder holder) {
        this.adapter = adapter;
        this.alarmId = alarmId;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(adapter.activity, ProfileTabHostActivity.class);
            // The id is fixed when the listener is made; the holder is not read at click time.
            intent.putExtra("_id", alarmId);
            adapter.activity.startActivity(intent);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
}

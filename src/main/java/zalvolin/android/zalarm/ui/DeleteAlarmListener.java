/*
 * Serves both as the row's delete-button listener, which shows the delete dialog for the alarm and
 * its profile, and as that dialog's button listener.
 */
package zalvolin.android.zalarm.ui;

import android.content.DialogInterface;
import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Asks to delete the row's alarm; once deleted, its id is dropped from the expanded set.
 */
final class DeleteAlarmListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final AlarmCursorAdapter adapter;
    final int alarmId;
    final int profileId;

    DeleteAlarmListener(AlarmCursorAdapter adapter, int alarmId, int profileId) {
        this.adapter = adapter;
        this.alarmId = alarmId;
        this.profileId = profileId;
    }

    @Override
    public void onClick(View v) {
        SharedLibUtils.showDeleteAlarmDialog(adapter.activity, alarmId, profileId, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any dialog button that the helper routes here drops the alarm from the expanded set;
        // which button was pressed is not checked.
        adapter.removeExpanded(alarmId);
    }
}

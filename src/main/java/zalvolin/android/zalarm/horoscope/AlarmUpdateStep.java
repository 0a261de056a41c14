/*
 * Removes one alarm through AlarmManagerHelper and, when rescheduleFlag is set, reads its
 * AlarmTable row back and schedules it again with a higher repeat count. The ToggleState reports
 * whether the thread was interrupted and carries resultStatus as its level, and exceptions are
 * logged and reported instead of thrown.
 */
package zalvolin.android.zalarm.horoscope;

import android.database.Cursor;
import android.net.Uri;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ToggleState;
import zalvolin.android.zalarm.utils.AlarmManagerHelper;

public class AlarmUpdateStep extends BaseStep {

    /**
     * Set by the caller before execute: true removes and then reschedules, false only removes.
     */
    public boolean rescheduleFlag;
    public int resultStatus = 0;

    public AlarmUpdateStep(int type) {
        this.stepType = type;
    }

    private void rescheduleAlarm(AlarmChanges changes) {

        // Raised before the query so the new schedule carries the next count, for example 2
        // becomes 3; it rises even when no row is found.
        changes.repeatCount++;

        Cursor al = changes.application.getContentResolver().query(Uri.withAppendedPath(AlarmTable.CONTENT_URI, ""+changes.id), AlarmTable.ALL_COLUMNS, null, null, null);
        if (al != null ) {
            if (al.moveToFirst()) {
                AlarmManagerHelper.getInstance(changes.mContext).scheduleAlarmStep(changes.id, AlarmTable.toContentValues(al), 0L, true, false, false,  changes.repeatCount);
            }
            al.close();
        }
    }

    private void disableAlarm(AlarmChanges changes) {
        AlarmManagerHelper.getInstance(changes.mContext).removeAlarm(changes.id, false);
    }

    @Override
    public ToggleState execute(AlarmChanges changes) {

        ToggleState changeState = new ToggleState();

        try {
            if (rescheduleFlag) {
                disableAlarm(changes);
                rescheduleAlarm(changes);
            } else {
                disableAlarm(changes);
            }
        } catch (Exception e) {
            AppUtils.logError("WAD-Step", "eccezzione", e);
            CrashReporter.logException(e);
        }

        changeState.enabled = Thread.interrupted();
        changeState.level = resultStatus;

        return changeState;
    }
}

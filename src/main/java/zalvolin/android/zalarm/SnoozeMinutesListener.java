/*
 * Snoozes the host with the picked value times 60, so a value of 5 calls snooze(300).
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class SnoozeMinutesListener implements DialogInterface.OnClickListener {
    final SnoozeLongClickListener owner;

    SnoozeMinutesListener(SnoozeLongClickListener snoozelongclicklistener) {
        owner = snoozelongclicklistener;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.host.snooze((which * 60));
    }
}

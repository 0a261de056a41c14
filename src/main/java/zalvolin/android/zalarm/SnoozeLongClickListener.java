/*
 * Long press on the snooze control. It sets snoozed, stops the voice thread and speech recognizer,
 * and opens a number-picker dialog whose pick goes to SnoozeMinutesListener and whose cancel goes
 * to SnoozeCancelListener.
 */
package zalvolin.android.zalarm;

import android.view.View;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SnoozeLongClickListener implements View.OnLongClickListener {
    final AlarmActivityTabHost host;

    SnoozeLongClickListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public boolean onLongClick(View v) {
        host.snoozed = true;
        // Voice input stays off while the dialog is open; SnoozeCancelListener restarts it if the
        // dialog is cancelled.
        host.stopVoiceThread();
        host.stopSpeechRecognizer();
        SnoozeMinutesListener listener = new SnoozeMinutesListener(this);
        SnoozeCancelListener cancelListener = new SnoozeCancelListener(this);
        // The dialog is kept in host.currentDialog before it is shown.
        host.currentDialog = SharedLibUtils.createNumberPickerDialog(host.activity, 0, 1, 60, host.activity.getString(R.string.minutisnooze), listener, host.createKeyListener(host.activity), cancelListener);
        SharedLibUtils.showDialog(host.currentDialog, host.activity);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}

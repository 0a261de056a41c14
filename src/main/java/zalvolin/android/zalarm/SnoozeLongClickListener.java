package zalvolin.android.zalarm;

import android.view.View;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * A long press opens a picker for 1 to 60 snooze minutes.
 */
class SnoozeLongClickListener implements View.OnLongClickListener {
    final AlarmActivityTabHost host;

    SnoozeLongClickListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public boolean onLongClick(View v) {
        host.longPressed = true;
        host.prepareSnooze();
        host.clearSnooze();
        SnoozeMinutesListener listener = new SnoozeMinutesListener(this);
        SnoozeCancelListener cancelListener = new SnoozeCancelListener(this);
        // longPressed stays true until the picker is cancelled.
        host.dialog = SharedLibUtils.createNumberPickerDialog(host.context, 0, 1, 60, host.context.getString(R.string.minutisnooze), listener, AlarmActivityTabHost.getSnoozeDefault(host, host.context), cancelListener);
        SharedLibUtils.showDialog(host.dialog, host.context);
        // Returns true to consume the long press, so no normal click follows it.
        return true;
    }
}

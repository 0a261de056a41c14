package zalvolin.android.zalarm.ui;

import android.content.BroadcastReceiver;

/**
 * Receiver bound to a font clock; ClockRefreshRunnable redraws the date of its clock.
 */
abstract class ClockHost extends BroadcastReceiver {
    final MyDigitalClockFont clock;

    ClockHost(MyDigitalClockFont clock) {
        this.clock = clock;
    }
}

/*
 * Receiver bound to a font clock. On every intent it updates the clock's time and posts a redraw
 * of the date. On a time zone change, it first replaces the clock's calendar with one in the zone
 * named by the time-zone extra.
 */
package zalvolin.android.zalarm.ui;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

class ClockFontHost extends ClockHost {

    ClockFontHost(MyDigitalClockFont clock) {
        super(clock);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            clock.mCalendar = Calendar.getInstance(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
        }
        clock.updateTime();
        // The date may have changed too.
        clock.mHandler.post(new ClockRefreshRunnable(this));
    }
}

package zalvolin.android.zalarm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

class TimeChangeReceiver extends BroadcastReceiver {
    final MyDigitalClock clock;

    TimeChangeReceiver(MyDigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            clock.calendar = Calendar.getInstance(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
        }
        // Clearing this redraws hours and minutes too, not just seconds.
        clock.initialized = false;
        clock.updateTime();
    }
}

/*
 * Content observer that, on any change, makes MyDigitalClockFont recompute its time format and
 * then redraw its time, with callbacks delivered on the constructing thread's looper.
 */
package zalvolin.android.zalarm.ui;

import android.database.ContentObserver;
import android.os.Handler;

class ClockFontObserver extends ContentObserver {
    final MyDigitalClockFont clock;

    public ClockFontObserver(MyDigitalClockFont clock) {
        super(new Handler());
        this.clock = clock;
    }

    @Override
    public void onChange(boolean selfChange) {
        clock.updateTimeFormat();
        clock.updateTime();
    }
}

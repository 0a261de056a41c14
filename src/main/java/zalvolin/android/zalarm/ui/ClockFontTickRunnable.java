/*
 * Redraws the font clock's time and then reposts the clock's tickRunnable one second later, so
 * each run schedules the next.
 */
package zalvolin.android.zalarm.ui;

class ClockFontTickRunnable implements Runnable {
    final MyDigitalClockFont clock;

    ClockFontTickRunnable(MyDigitalClockFont clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        clock.updateTime();
        clock.mHandler.postDelayed(clock.tickRunnable, 1000);
    }
}

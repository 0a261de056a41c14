/*
 * Redraws the clock's time and then reposts tickRunnable one second later on the clock's handler,
 * so each run schedules the next.
 */
package zalvolin.android.zalarm.ui;

class ClockTickRunnable implements Runnable {
    final MyDigitalClock clock;

    ClockTickRunnable(MyDigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        clock.updateTime();
        clock.mHandler.postDelayed(clock.tickRunnable, 1000);
    }
}

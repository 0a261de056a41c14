/*
 * Asks the host's clock to update its date each time it runs.
 */
package zalvolin.android.zalarm.ui;

class ClockRefreshRunnable implements Runnable {
    final ClockHost host;

    ClockRefreshRunnable(ClockHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.clock.updateDate();
    }
}

package zalvolin.android.zalarm.ui;

/**
 * Rebinds every row of the alarm list.
 */
final class ListRefreshRunnable implements Runnable {
    final AlarmCursorAdapter adapter;

    ListRefreshRunnable(AlarmCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}

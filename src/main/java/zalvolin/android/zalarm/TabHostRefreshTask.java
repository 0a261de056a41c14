package zalvolin.android.zalarm;

/**
 * Runnable che richiede l'aggiornamento dell'AlarmActivityTabHost.
 */
class TabHostRefreshTask implements Runnable {
    final AlarmActivityTabHost owner;

    TabHostRefreshTask(AlarmActivityTabHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Delegates to the owner's refresh on whatever thread runs this task.
        owner.refresh();
    }
}

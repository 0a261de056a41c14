package zalvolin.android.zalarm;

/**
 * Runnable che richiede l'aggiornamento dell'AlarmActivityTabHost.
 */
class VoiceTimeoutRunnable implements Runnable {
    final AlarmActivityTabHost owner;

    VoiceTimeoutRunnable(AlarmActivityTabHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Delegates to the owner's refresh on whatever thread runs this task.
        owner.refresh();
    }
}

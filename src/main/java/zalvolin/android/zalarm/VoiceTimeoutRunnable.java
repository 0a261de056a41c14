package zalvolin.android.zalarm;

/**
 * Runnable che richiede l'aggiornamento dell'AlarmActivityTabHost.
 */
class VoiceTimeoutRunnable implements Runnable {
    final AlarmActivityTabHost owner;

    /**
     * Bound to one owner for its lifetime; each run calls the same owner.
     */
    VoiceTimeoutRunnable(AlarmActivityTabHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The recognizer got no result in time: the owner restarts the voice request.
        owner.startVoiceThread();
    }
}

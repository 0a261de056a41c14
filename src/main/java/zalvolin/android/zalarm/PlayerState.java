package zalvolin.android.zalarm;

/**
 * In quale stato si trova il media player
 *
 */
enum PlayerState {
    /**
     * Playback state of the service's media player.
     */
    Stopped, Preparing, Playing, Paused
}

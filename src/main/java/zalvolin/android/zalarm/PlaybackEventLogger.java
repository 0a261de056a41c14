/*
 * Playback listener for the YouTube editor's player that only logs each event (playing, buffering,
 * stopped, paused, seek) under the editor's debug tag. It changes no state and never reads its
 * editor field.
 */
package zalvolin.android.zalarm;

import com.google.android.youtube.player.YouTubePlayer;
import zalvolin.android.zalarm.log.AppUtils;

final class PlaybackEventLogger implements YouTubePlayer.PlaybackEventListener {
    final YoutubeEditor editor;

    PlaybackEventLogger(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public void onPlaying() {
        AppUtils.logDebug("WAD-youtubeeditor", "onPlaying");
    }

    /**
     * The player passes true when buffering starts and false when it ends.
     */
    public void onBuffering(boolean isBuffering) {
        AppUtils.logDebug("WAD-youtubeeditor", "onBuffering con " + isBuffering);
    }

    public void onStopped() {
        AppUtils.logDebug("WAD-youtubeeditor", "onStopped");
    }

    public void onPaused() {
        AppUtils.logDebug("WAD-youtubeeditor", "onPaused");
    }

    public void onSeekTo(int positionMillis) {

        AppUtils.logDebug("WAD-youtubeeditor", "endPositionMillis con " + positionMillis);
    }
}

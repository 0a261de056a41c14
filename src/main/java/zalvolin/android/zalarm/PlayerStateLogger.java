/*
 * Player state listener for the YouTube editor. It logs each state change, starts playback from
 * startMillis once a video loads, and restarts from startMillis when the video ends, so the
 * trimmed segment plays in a loop. The long millisecond values are narrowed to int for
 * seekToMillis.
 */
package zalvolin.android.zalarm;

import com.google.android.youtube.player.YouTubePlayer;
import zalvolin.android.zalarm.log.AppUtils;

final class PlayerStateLogger implements YouTubePlayer.PlayerStateChangeListener {
    final YoutubeEditor editor;

    PlayerStateLogger(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public void onLoading() {
        AppUtils.logDebug("WAD-youtubeeditor", "onLoading");
    }

    public void onLoaded(String videoId) {
        AppUtils.logDebug("WAD-youtubeeditor", "onLoaded");
        // A start of zero means playing from the beginning, so no seek is needed.
        if (YoutubeEditor.mediaSettings.startMillis > 0) {
            YoutubeEditor.player.seekToMillis((int) YoutubeEditor.mediaSettings.startMillis);
        }

        YoutubeEditor.player.play();
    }

    public void onAdStarted() {
        AppUtils.logDebug("WAD-youtubeeditor", "onAdStarted");
    }

    public void onVideoStarted() {
        // Logs the position at which playback actually began.
        AppUtils.logDebug("WAD-youtubeeditor", "onVideoStarted " + YoutubeEditor.player.getCurrentTimeMillis());
    }

    public void onVideoEnded() {
        AppUtils.logDebug("WAD-youtubeeditor", "onVideoEnded");
        // Loops back to the start mark; with startMillis 0 this replays the whole video.
        YoutubeEditor.player.seekToMillis((int) YoutubeEditor.mediaSettings.startMillis);
        YoutubeEditor.player.play();
    }

    public void onError(YouTubePlayer.ErrorReason reason) {
        AppUtils.logDebug("WAD-youtubeeditor", "onError con reason " + reason);
        if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
        }
    }
}

/*
 * Handles the moment the tab host's video becomes ready to play. It resizes the video for the
 * current tab, seeks to the stored start offset, and then either starts playback with audio focus
 * and music volume or stays paused.
 */
package zalvolin.android.zalarm;

import android.media.MediaPlayer;

import app.diagnostics.CrashReporter;

import static zalvolin.android.zalarm.log.AppUtils.logError;
import static zalvolin.android.zalarm.utils.LockManagerHelper.manageScreenKeepOn;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final AlarmActivityTabHost tabHost;

    MediaPreparedListener(AlarmActivityTabHost host) {
        tabHost = host;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        tabHost.updateVideoSize(tabHost.tabHost.getCurrentTab());
        // A start of 0 or less plays from the beginning; the long is cast to int for seekTo.
        if (tabHost.mediaObject.startMillis > 0)
            tabHost.videoView.seekTo((int) tabHost.mediaObject.startMillis);
        // Audio focus is requested before start so playback begins holding focus; the volume is
        // applied after.
        if (!tabHost.videoPaused) {
            tabHost.requestAudioFocus(tabHost.getApplicationContext());
            tabHost.videoView.start();
            tabHost.setMusicVolume();
        } else {
            try {
                if (tabHost.videoView.canPause()) {
                    tabHost.videoView.pause();
                }

            } catch (Exception e) {
                logError("WAD-AlarmActivityTabHost", "eccezzione", e);
                CrashReporter.logException(e);
            }
            // When paused, the screen-on lock is released even if the pause call threw.
            manageScreenKeepOn(tabHost.activity, false);
        }
    }
}

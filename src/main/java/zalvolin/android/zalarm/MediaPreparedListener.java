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
        // Refreshes the visible tab first so its content reflects the now-prepared player before
        // playback state changes.
        tabHost.updateTabContent(tabHost.mTabHost.getCurrentTab());
        // A zero or negative start position means play from the beginning, so no seek is issued.
        if (tabHost.playbackInfo.startMillis > 0)
            tabHost.playerControl.seekTo((int) tabHost.playbackInfo.startMillis);
        // Playback start is bracketed by the host's before and after hooks, in that order, so
        // setup runs before sound begins.
        if (!tabHost.startPaused) {
            tabHost.onBeforePlaybackStart(tabHost.getApplicationContext());
            tabHost.playerControl.start();
            tabHost.onPlaybackStarted();
        } else {
            // Pausing a prepared player can throw; the failure is logged and reported but the
            // screen keep-on is still released below.
            try {
                if (tabHost.playerControl.canPause()) {
                    tabHost.playerControl.pause();
                }

            } catch (Exception e) {
                logError("WAD-AlarmActivityTabHost", "eccezzione", e);
                CrashReporter.logException(e);
            }
            // In the paused branch the screen is no longer kept on.
            manageScreenKeepOn(tabHost.keepScreenOnView, false);
        }
    }
}

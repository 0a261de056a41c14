/*
 * Runs once a second and keeps the alarm video inside its chosen segment. For local, HTTP,
 * playlist or URI videos it reads the VideoView position, and for the YouTube types it reads the
 * YouTube player position. When either position passes endMillis, playback seeks back to
 * startMillis. The repost of host.timeCountDownRunnable on the shared static handler sits outside
 * the try block, so the one-second loop continues after a caught error and stops only when that
 * callback is removed.
 */
package zalvolin.android.zalarm;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaType;

class CountdownTicker implements Runnable
{
    final AlarmActivityTabHost host;

    CountdownTicker(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}

    public void run()
    {
        //riporto il video all'inizio quando supera il tempo di stop
        try {
            if (host.mediaObject.type == MediaType.videoFile || host.mediaObject.type == MediaType.videoHttp || host.mediaObject.type == MediaType.videoPlaylist || host.mediaObject.type == MediaType.videoUri )
            {
                AppUtils.logDebug("WAD-AlarmActivityTabHost", "videoview inizializzata " + (host.videoView != null) + " e is playng " + (host.videoView != null && host.videoView.isPlaying()));
                // A null or stopped VideoView is skipped for this tick, and nothing seeks until
                // playback is running.
                if(host.videoView!=null && host.videoView.isPlaying())
                {
                    AppUtils.logDebug("WAD-AlarmActivityTabHost", "dentro timeCountDown video loc con current " + host.videoView.getCurrentPosition() + " e tempostop " + host.mediaObject.endMillis);
                    // The comparison is strict: with endMillis 30000 and startMillis 10000, a
                    // position of 30500 jumps back to 10000, while a position of exactly 30000
                    // does not.
                    if (host.mediaObject.endMillis < host.videoView.getCurrentPosition()) {
                        host.videoView.seekTo((int) host.mediaObject.startMillis);

                    }
                }
            }
            else if(host.mediaObject.type == MediaType.videoYoutubeId || host.mediaObject.type == MediaType.videoYoutubePlaylistId || host.mediaObject.type == MediaType.videoYoutubeRtsp ||
                    host.mediaObject.type == MediaType.videoYoutubeSearch || host.mediaObject.type == MediaType.videoYoutubeShare)
            {//video youtube
                if (host.youTubePlayer != null) {
                    // An IllegalStateException from the YouTube player is swallowed here, so the
                    // tick still reaches the repost below.
                    try {
                        AppUtils.logDebug("WAD-AlarmActivityTabHost", "dentro timeCountDown youtube con current " + host.youTubePlayer.getCurrentTimeMillis() + " e tempostop " + host.mediaObject.endMillis);
                        if (host.mediaObject.endMillis < host.youTubePlayer.getCurrentTimeMillis()) {
                            host.youTubePlayer.seekToMillis((int) host.mediaObject.startMillis);
                        }
                    } catch (IllegalStateException e) {

                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
            CrashReporter.logException(e);
        }

        //time counter
        AlarmActivityTabHost.handler.postDelayed(host.timeCountDownRunnable, 1000L);
    }
};

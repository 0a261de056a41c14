/*
 * Retries a YouTube alarm video that has not started playing. While the video is not paused and
 * host.youtubeVideoStarted is false, each run uses one attempt, calls play if the player exists
 * but is idle, and reposts host.youtubeWatcher on the shared handler five seconds later. After
 * five attempts it reports a video error to the host instead. If the video is paused, it pauses
 * the player again and clears the keep-screen-on flag. Once playback has started, or when an
 * exception is caught, nothing is reposted and the chain ends.
 */
package zalvolin.android.zalarm;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;

class YoutubePlaybackWatcher implements Runnable
{
    final AlarmActivityTabHost host;

    YoutubePlaybackWatcher(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}

    public void run() {
        try {
            if (!host.videoPaused) {
                if (!host.youtubeVideoStarted)
                {
                    // Counts 0 through 4 retry, so there are at most five retries about 25 seconds
                    // apart before the fallback; at a count of 5, notifyVideoError runs.
                    if (host.videoCheckCount < 5) {
                        if (host.youTubePlayer != null && !(host.youTubePlayer.isPlaying())) {
                            AppUtils.logDebug("WAD-AlarmActivityTabHost","youtube controllo su video non è partito "+host.videoCheckCount);

                            host.youTubePlayer.play();
                            host.videoCheckCount++;
                            AlarmActivityTabHost.handler.postDelayed(host.youtubeWatcher,5000L);
                        } else {
                            // A player that exists and is already playing ends the chain without a
                            // repost; a null player still uses an attempt and keeps waiting.
                            if(host.youTubePlayer==null) {
                                host.videoCheckCount++;
                                AlarmActivityTabHost.handler.postDelayed(host.youtubeWatcher,5000L);
                            }
                            AppUtils.logDebug("WAD-AlarmActivityTabHost","youtube controllo su video partito, break "+host.videoCheckCount);
                        }
                    } else {
                        AppUtils.logDebug("WAD-AlarmActivityTabHost","INVIO AL SERVICE DEFAULT TONE "+host.videoCheckCount);
                        host.notifyVideoError();
                    }
                }

            } else {
                AppUtils.logDebug("WAD-AlarmActivityTabHost","video già in pausa... metto pausa nel caso si sia ripreso");
                try {
                    // Pausing again covers a player that resumed by itself after the alarm paused
                    // it.
                    host.youTubePlayer.pause();
                } catch (Exception e) {
                    AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
                    CrashReporter.logException(e);
                }
                LockManagerHelper.manageScreenKeepOn(host.activity, false);
            }
        } catch (IllegalStateException e) {
            CrashReporter.logException(e);
        }
        catch (Exception e) {
            AppUtils.logDebug("WAD-AlarmActivityTabHost","eccezzione "+e);
            CrashReporter.logException(e);
        }
    }
};

/*
 * Forwards every VideoView playback error to the host's video-error handler; returning false also
 * lets the platform call the completion listener.
 */
package zalvolin.android.zalarm;

import android.media.MediaPlayer;

class MediaErrorListener implements MediaPlayer.OnErrorListener
{
    final AlarmActivityTabHost host;

    MediaErrorListener(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}

    // Implement VideoView error handler
    public boolean onError(MediaPlayer player, int what, int extra) {
        host.notifyVideoError();
        return false;
    }
};

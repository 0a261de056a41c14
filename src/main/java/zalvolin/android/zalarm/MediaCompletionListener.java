/*
 * Loops the alarm video: when playback finishes, the VideoView seeks back to the segment start,
 * audio focus is requested again, and playback restarts.
 */
package zalvolin.android.zalarm;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener
{
    final AlarmActivityTabHost host;

    MediaCompletionListener(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}

    //Rimetto il video al punto di inizio e riparto
    public void onCompletion(MediaPlayer mp) {

        host.videoView.seekTo((int)host.mediaObject.startMillis);
        host.requestAudioFocus(host.getApplicationContext());
        host.videoView.start();
    }
};

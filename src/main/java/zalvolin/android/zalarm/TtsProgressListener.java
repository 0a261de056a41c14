/*
 * Utterance progress callback used from API level 15. After an utterance, it speaks the next
 * segment while AlarmService.ttsText still has characters. Otherwise it sends message 21, releases
 * the wake lock, requests audio focus and starts the media player.
 */
package zalvolin.android.zalarm;

import android.os.Message;
import android.speech.tts.UtteranceProgressListener;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;

class TtsProgressListener extends UtteranceProgressListener {
  final TtsInitListener parent;
  
  TtsProgressListener(TtsInitListener parent) {
    this.parent = parent;
  }
  
  @Override
  public void onDone(String utteranceId) {
    AppUtils.logDebug("WAD-AlarmService", "finito e ci sono ancora " + AlarmService.ttsText.length() + " char da dire");
    if (AlarmService.ttsText.length() > 0) {
      parent.service.speakNextSegment();
    } else {
      parent.service.sendMessage(Message.obtain(null, 21));
      LockManagerHelper.getInstance(parent.service.getApplicationContext()).releaseWakeLock();
      parent.service.requestAudioFocus();
      parent.service.configureAndStartMediaPlayer();
    }
  }
  
  @Override
  public void onError(String utteranceId) {
    // On error the remaining text is not spoken; message 21, the wake-lock release and the
    // audio-focus request still happen, but the media player is not started here.
    AppUtils.logDebug("WAD-AlarmService", "errore e ci sono ancora " + AlarmService.ttsText.length() + " char da dire");
    parent.service.sendMessage(Message.obtain(null, 21));
    LockManagerHelper.getInstance(parent.service.getApplicationContext()).releaseWakeLock();
    parent.service.requestAudioFocus();
  }
  
  @Override
  public void onStart(String utteranceId) {}
}

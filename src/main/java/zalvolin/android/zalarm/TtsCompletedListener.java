/*
 * Completion callback used below API level 15: while AlarmService.ttsText still has characters it
 * speaks the next segment, otherwise it sends message 21, releases the wake lock, requests audio
 * focus and starts the media player.
 */
package zalvolin.android.zalarm;

import android.os.Message;
import android.speech.tts.TextToSpeech;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;

class TtsCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {
  final TtsInitListener parent;
  
  TtsCompletedListener(TtsInitListener parent) {
    this.parent = parent;
  }
  
  @Override
  public void onUtteranceCompleted(String utteranceId) {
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
}

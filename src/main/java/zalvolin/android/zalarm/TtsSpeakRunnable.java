/*
 * Recreates AlarmService.tts with the shared ttsInitListener and queues a single-space utterance
 * tagged with the current time. Before Lollipop it uses the params-map form of speak. The init
 * listener then decides whether to continue with AlarmService.ttsText.
 */
package zalvolin.android.zalarm;

import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

import zalvolin.android.zalarm.log.AppUtils;

class TtsSpeakRunnable implements Runnable {
  final AlarmService service;
  
  TtsSpeakRunnable(AlarmService service) {
    this.service = service;
  }
  
  @Override
  public void run() {
    AppUtils.logDebug("WAD-AlarmService", "destro run dopo pausa, aggiungo testo");
    service.tts = new TextToSpeech(service.getApplicationContext(), service.ttsInitListener);
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
      service.tts.speak(" ", TextToSpeech.QUEUE_ADD, null, "" + System.currentTimeMillis());
    else {
      HashMap<String, String> myHashAlarm = new HashMap<String, String>();
      myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + System.currentTimeMillis());
      service.tts.speak(" ", TextToSpeech.QUEUE_ADD, myHashAlarm);
    }
  }
  
}

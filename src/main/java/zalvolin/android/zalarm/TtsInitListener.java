/*
 * Runs once the TextToSpeech engine reports its init status. It sets the default locale and
 * attaches the completion listener suited to the API level. If AlarmService.ttsText has content,
 * it sends message 22, sets the music volume, gives up audio focus, starts the media player and
 * queues speech. Message 21 is sent when the language is unsupported or there is no text. On the
 * speaking path the wake lock stays held until a completion listener releases it.
 */
package zalvolin.android.zalarm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;

class TtsInitListener implements TextToSpeech.OnInitListener {
  final AlarmService service;
  
  TtsInitListener(AlarmService service) {
    this.service = service;
  }
  
  @Override
  public void onInit(int status) {
    // The wake lock is acquired even on failure, and is released here on each failure path.
    LockManagerHelper.getInstance(service.getApplicationContext()).acquireWakeLock();
    if (status == TextToSpeech.SUCCESS) {
      int result;
      try {
        result = service.tts.setLanguage(Locale.getDefault());
      } catch (Exception e) {
        CrashReporter.logException(e);
        // An exception from setLanguage is treated as LANG_NOT_SUPPORTED, so it leads to the
        // toast, message 21 and the wake-lock release.
        result = TextToSpeech.LANG_NOT_SUPPORTED;
      }
      if (result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
        Toast.makeText(service.getApplicationContext(), service.getString(R.string.ttsnonsupportato), Toast.LENGTH_LONG).show();
        service.sendMessage(Message.obtain(null, 21));
        LockManagerHelper.getInstance(service.getApplicationContext()).releaseWakeLock();
      } else {
        // UtteranceProgressListener exists from API level 15, so older devices get the
        // OnUtteranceCompletedListener; both call speakNextSegment.
        if (android.os.Build.VERSION.SDK_INT < 15) {
          service.tts.setOnUtteranceCompletedListener(new TtsCompletedListener(this));
        } else {
          service.tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
        }
        // A null ttsText is logged as length 0.
        AppUtils.logDebug("WAD-AlarmService", "lunghezza testo tts " + (AlarmService.ttsText != null ? AlarmService.ttsText.length() : 0));
        if (AlarmService.ttsText != null && AlarmService.ttsText.length() > 0) {
          service.sendMessage(Message.obtain(null, 22));
          AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
          // Flag 0 sets the music volume to AlarmService.targetVolume without showing volume UI or
          // playing a sound.
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AlarmService.targetVolume, 0);
          service.giveUpAudioFocus(true);
          service.configureAndStartMediaPlayer();
          if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // Only a single space is queued, tagged with the current time as utterance ID. When it
            // completes, the listener sees the remaining ttsText and calls speakNextSegment.
            service.tts.speak(" ", TextToSpeech.QUEUE_ADD, null, ""+System.currentTimeMillis());
          } else {
            HashMap<String, String> myHashAlarm = new HashMap<String, String>();
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ""+System.currentTimeMillis());
            service.tts.speak(" ", TextToSpeech.QUEUE_ADD, myHashAlarm);
          }
        } else {
          service.sendMessage(Message.obtain(null, 21));
          LockManagerHelper.getInstance(service.getApplicationContext()).releaseWakeLock();
        }
      }
    } else {
      LockManagerHelper.getInstance(service.getApplicationContext()).releaseWakeLock();
    }
  }
  
}

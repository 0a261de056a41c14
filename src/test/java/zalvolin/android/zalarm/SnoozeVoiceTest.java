/*
 * Checks voice control on the ringing screen. A speech-recognition activity is registered with the
 * shadow PackageManager so the app finds a recognizer. An alarm is rung with both a snooze phrase
 * and a stop phrase. hear delivers recognized text through the latest shadow SpeechRecognizer.
 * Words that match neither phrase leave the screen open and a new recognizer is created; the stop
 * results then finish the screen.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SnoozeVoiceTest {

  /**
   * Wraps the phrases as the recognition results list, fires them at the newest recognizer's
   * listener, and idles the main looper so the screen reacts before the caller asserts.
   */
  static void hear(String... said) {
    Bundle results = new Bundle();
    results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(said)));
    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void theStopPhraseStopsAfterListeningAgainOnOtherWords() throws Exception {
    // Registers an activity for ACTION_RECOGNIZE_SPEECH, so a lookup for a speech recognizer finds
    // one.
    ResolveInfo recognizer = new ResolveInfo();
    recognizer.activityInfo = new ActivityInfo();
    recognizer.activityInfo.packageName = "com.google.android.googlequicksearchbox";
    recognizer.activityInfo.name = "Recognizer";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
    RingTest.Ringing r = RingTest.ring(RingTest.row("vocal_snooze_enabled", 1, "vocal_snooze_testo", "later please",
        "vocal_stop_enabled", 1, "vocal_stop_testo", "stop now"));
    // Kept so a later recognizer instance can be detected as listening again.
    SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    hear("good morning");
    assertFalse(r.screen.isFinishing());
    // Polls up to 50 times at 100 ms, about five seconds, because a new recognizer is not created
    // at once; each pass idles the looper to run anything posted in the meantime.
    for (int w = 0; w < 50 && ShadowSpeechRecognizer.getLatestSpeechRecognizer() == first; w++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    assertNotSame("listens again", first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    // Two candidate results; the screen must finish on these for the stop phrase "stop now".
    hear("ok", "stop");
    assertTrue(r.screen.isFinishing());
  }
}

/*
 * Tests voice notes on the clock screen by playing the recognizer's side. clockListening registers
 * a recognizer activity with the package manager and taps the voice button. speak answers the
 * pending recognition request with a spoken text, and recognizerLanguage registers a receiver that
 * supplies the language. When a duration can be read from the text, a countdown of a few seconds
 * follows, then an alarm that far ahead is saved and scheduled unless the dialog is cancelled.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import zalvolin.android.zalarm.model.AlarmTable;

@RunWith(RobolectricTestRunner.class)
public class ClockVoiceNoteTest {

  /** Stands for the Google app answering the language-details broadcast. */
  static void recognizerLanguage(final String lang) {
    RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
        // The result extras of an ordered broadcast carry the preference back to the sender;
        // getResultExtras(true) creates them if none exist.
        getResultExtras(true).putString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, lang);
      }
    }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
  }

  /** Installs a recognizer, opens the clock and taps the voice button of the menu. */
  static ClockActivity clockListening() {
    // The package and class only need to be something the shadow package manager resolves for the
    // recognize-speech intent.
    android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
    info.activityInfo = new android.content.pm.ActivityInfo();
    info.activityInfo.packageName = "com.google.android.googlequicksearchbox";
    info.activityInfo.name = "Recognizer";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
    ClockActivity clock = ClockScreenTest.openClock();
    clock.findViewById(R.id.fabNote).performClick();
    return clock;
  }

  static void speak(ClockActivity clock, String text) {
    org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(clock).getNextStartedActivityForResult();
    // The voice button must have started the recognizer for a result with request code 35.
    assertEquals(35, asked.requestCode);
    Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
    // Delivers RESULT_OK with a one-item EXTRA_RESULTS list, then idles so the activity's result
    // handling and the dialog run.
    shadowOf(clock).receiveResult(asked.intent, Activity.RESULT_OK, result);
    ShadowLooper.idleMainLooper();
  }

  /**
   * Runs before and after each test, so preferences and statics set during a test are reset.
   */
  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void spokenNoteBecomesAnAlarmAfterTheCountdown() {
    recognizerLanguage("it-IT");
    ClockActivity clock = clockListening();
    // With it-IT answered, the text splits into the label before the duration and "un ora e 20
    // minuti", shown as 1h:20m.
    speak(clock, "comprare il pane tra un ora e 20 minuti");

    assertTrue(clock.noteDialog.isShowing());
    assertEquals("comprare il pane", ((TextView) clock.noteDialog.findViewById(R.id.editTextLabel)).getText().toString());
    assertEquals("1h:20m", ((TextView) clock.noteDialog.findViewById(R.id.editTextOra)).getText().toString());

    // Moving the looper clock 7 seconds ahead lets the countdown end and the note be saved.
    ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
    Calendar expected = Calendar.getInstance();
    // The expected time is 80 minutes (1 h 20 m) from now, compared only as HH:MM.
    expected.add(Calendar.MINUTE, 80);
    assertFalse(clock.noteDialog.isShowing());
    Cursor c = clock.getContentResolver().query(AlarmTable.CONTENT_URI, null, "label = ?", new String[]{"comprare il pane"}, null);
    assertTrue(c.moveToFirst());
    assertEquals(String.format("%02d:%02d", expected.get(Calendar.HOUR_OF_DAY), expected.get(Calendar.MINUTE)),
        c.getString(c.getColumnIndex("date")).substring(0, 5));
    assertEquals(1, c.getInt(c.getColumnIndex("active")));
    c.close();
    android.app.AlarmManager alarms = (android.app.AlarmManager) clock.getSystemService(Context.ALARM_SERVICE);
    // AlarmManager now holds a scheduled alarm, and the next-alarm panel names the new note.
    assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
    assertTrue(((TextView) clock.findViewById(R.id.nextAlarmInfoText)).getText().toString().startsWith("comprare il pane"));
  }

  @Test
  public void englishMinutesPlainNotesMissingLanguageAndCancel() {
    ClockActivity clock = clockListening();
    // no recognizer answers the language question: the text cannot be parsed, a plain note opens
    speak(clock, "call mom in 45");
    assertTrue(clock.noteDialog.isShowing());
    // The plain note hides editTextNoteLayout, and a toast shows recognizeGenericError.
    assertEquals(android.view.View.GONE, clock.noteDialog.findViewById(R.id.editTextNoteLayout).getVisibility());
    assertEquals(clock.getString(R.string.recognizeGenericError), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    clock.noteDialog.dismiss();

    // Once en-US is answered, "in 45" reads as 45 minutes and leaves "call mom" as the label.
    recognizerLanguage("en-US");
    clock.findViewById(R.id.fabNote).performClick();
    speak(clock, "call mom in 45");
    assertEquals("call mom", ((TextView) clock.noteDialog.findViewById(R.id.editTextLabel)).getText().toString());
    assertEquals("0h:45m", ((TextView) clock.noteDialog.findViewById(R.id.editTextOra)).getText().toString());
    // cancelling stops the countdown: no alarm
    clock.noteDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
    // The same 7-second wait that saved the first note finds no row here, because the negative
    // button was pressed.
    ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
    Cursor c = clock.getContentResolver().query(AlarmTable.CONTENT_URI, null, "label = ?", new String[]{"call mom"}, null);
    assertEquals(0, c.getCount());
    c.close();

    clock.findViewById(R.id.fabNote).performClick();
    speak(clock, "buy milk");
    // A text with no duration opens the plain note even when the language is known.
    assertEquals(android.view.View.GONE, clock.noteDialog.findViewById(R.id.editTextNoteLayout).getVisibility());
  }
}

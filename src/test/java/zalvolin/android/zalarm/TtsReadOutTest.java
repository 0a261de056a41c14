/*
 * Tests for the text-to-speech list of a profile. The list is kept in profileValues as "tts_list",
 * a "|!|"-joined string of entry codes, some carrying a value after a colon. The tests add,
 * drag-reorder and delete entries, checking that string after each gesture. Ringing a saved row
 * must build AlarmService.ttsText and speak it through shadow TextToSpeech engines. The tests
 * start the engines by calling the service's init listener directly. middle gives the vertical
 * centre of a list row for the touch helpers of PostItTest.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

import zalvolin.android.zalarm.fragments.TtsProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class TtsReadOutTest {

  @Before
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  static int middle(View row) {
    // Integer mean of the row's top and bottom, e.g. rows from 48 to 96 give 72.
    return (row.getTop() + row.getBottom()) / 2;
  }

  @Test
  public void aReorderedListIsSavedAndReadOutInThatOrderWhenTheAlarmRings() {
    ProfileTabHostActivity a = WeatherToneTest.openProfile(PostItTest.profile(), R.string.tts);
    TtsProfileFragment tts = WeatherToneTest.fragment(a, TtsProfileFragment.class);
    assertEquals("1", ProfileTabHostActivity.profileValues.getAsString("tts_list")); // "Time"
    tts.getView().findViewById(R.id.ttsProfileAdd).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // "Alarm name"
    // The picked entry is appended after the existing one, joined by "|!|".
    assertEquals("1|!|0", ProfileTabHostActivity.profileValues.getAsString("tts_list"));
    // Idling lays out the list rows, so their coordinates can be read.
    ShadowLooper.idleMainLooper();

    // long press on the second row, drag it above the first and let go
    ListView list = tts.getView().findViewById(R.id.listView1tts);
    int from = middle(list.getChildAt(1)), to = middle(list.getChildAt(0));
    PostItTest.touch(list, MotionEvent.ACTION_DOWN, 50, from);
    // Advancing the main looper by a second passes the long-press timeout, which starts the drag.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    PostItTest.touch(list, MotionEvent.ACTION_MOVE, 50, to);
    PostItTest.touch(list, MotionEvent.ACTION_UP, 50, to);
    // After the drop the two entries have swapped places in the stored string.
    assertEquals("0|!|1", ProfileTabHostActivity.profileValues.getAsString("tts_list"));
    ContentValues row = WeatherToneTest.saveAndRead(a);
    assertEquals(1, (int) row.getAsInteger("tts_enabled"));
    assertEquals("0|!|1", row.getAsString("tts_list"));

    // ringing at about five in the afternoon, in 12-hour format: the engine is created; its
    // start-up (no engine here) is played by the test
    row.remove("_id");
    ShadowSettings.set24HourTimeFormat(false);
    TimeZone zone = TimeZone.getDefault();
    // Chooses a GMT offset that makes the local hour 17, whatever the UTC hour h is. With h = 10,
    // (29 - 10) % 24 - 12 = +7, so "GMT+07" gives 17:xx. With h = 2, 27 % 24 - 12 = -9, so
    // "GMT-09" gives 17:xx of the previous day. %+03d always writes the sign and two digits.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT" + String.format("%+03d", (29 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 - 12)));
    AlarmService service;
    try {
      service = RingTest.ring(row).service.get();
    } finally {
      TimeZone.setDefault(zone);
    }
    // The read-out begins with the alarm label and its separator, then the time phrase.
    String time = "Work ; |P|1 " + service.getString(R.string.sonoleore);
    assertTrue(AlarmService.ttsText, AlarmService.ttsText.startsWith(time));
    // In 12-hour format 17:xx reads as 5; 6 is also accepted in case the hour turns between
    // choosing the zone and ringing.
    assertTrue(AlarmService.ttsText, AlarmService.ttsText.substring(time.length()).matches("[56] , .*"));
    // Without a declared available language, the shadow engine would not accept the default
    // locale.
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    service.ttsInitListener.onInit(TextToSpeech.SUCCESS);
    // the engine reports each utterance done on the main thread; the label is read first
    for (int i = 0; i < 10 && shadowOf(service.tts).getSpokenTextList().size() < 2; i++)
      shadowOf(Looper.getMainLooper()).runOneTask();
    List<String> spoken = shadowOf(service.tts).getSpokenTextList();
    assertEquals(" ", spoken.get(0));
    assertEquals("Work ;", spoken.get(1));

    // after the one-second pause a new engine reads the time
    TextToSpeech first = service.tts;
    // Advances the looper one second at a time, at most 10 times, until the service has replaced
    // its engine.
    for (int i = 0; i < 10 && service.tts == first; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    service.ttsInitListener.onInit(TextToSpeech.SUCCESS);
    for (int i = 0; i < 10 && !shadowOf(service.tts).getLastSpokenText().contains(service.getString(R.string.sonoleore)); i++)
      shadowOf(Looper.getMainLooper()).runOneTask();
    assertTrue(shadowOf(service.tts).getLastSpokenText().contains(service.getString(R.string.sonoleore)));
  }

  @Test
  public void textAndPauseEntriesKeepTheirValuesWhenMovedAndATappedOrSwipedRowIsDeleted() {
    ContentValues p = PostItTest.profile();
    // Three entries: a text entry coded 9 carrying "good morning", an entry coded 10 carrying 3,
    // and a bare 1.
    p.put("tts_list", "9:good morning|!|10:3|!|1");
    ProfileTabHostActivity a = WeatherToneTest.openProfile(p, R.string.tts);
    View tts = WeatherToneTest.fragment(a, TtsProfileFragment.class).getView();
    ListView list = tts.findViewById(R.id.listView1tts);
    ShadowLooper.idleMainLooper();
    assertEquals("Text: good morning", list.getItemAtPosition(0));
    // The third row is dragged to the top with only DOWN and UP, no MOVE. Entries carrying a value
    // keep it after the move.
    int from = middle(list.getChildAt(2)), to = middle(list.getChildAt(0));
    PostItTest.touch(list, MotionEvent.ACTION_DOWN, 50, from);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    PostItTest.touch(list, MotionEvent.ACTION_UP, 50, to);
    assertEquals("1|!|9:good morning|!|10:3", ProfileTabHostActivity.profileValues.getAsString("tts_list"));

    list.performItemClick(list.getChildAt(1), 1, 1);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("1|!|10:3", ProfileTabHostActivity.profileValues.getAsString("tts_list"));
    assertEquals(2, list.getAdapter().getCount());

    // a row swiped sideways after a long press leaves the stored list too
    int row = middle(list.getChildAt(0));
    PostItTest.touch(list, MotionEvent.ACTION_DOWN, 10, row);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    // After a long press at x = 10, lifting near the right edge counts as a sideways swipe and
    // removes the row.
    PostItTest.touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, row);
    assertEquals("10:3", ProfileTabHostActivity.profileValues.getAsString("tts_list"));

    // a typed phrase that holds the list's separator stays one entry
    tts.findViewById(R.id.ttsProfileAdd).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 9, 9);
    AlertDialog phrase = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) phrase.findViewById(R.id.editTextPhrase)).setText("up|!|now");
    phrase.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    // The "|!|" typed in the phrase becomes a space, so the stored list still splits into exactly
    // two entries.
    assertEquals("10:3|!|9:up now", ProfileTabHostActivity.profileValues.getAsString("tts_list"));
    assertEquals(2, list.getAdapter().getCount());
  }
}

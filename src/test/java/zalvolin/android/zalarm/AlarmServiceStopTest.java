/*
 * Presses the stop button of a ringing alarm screen built by RingTest.ring, then checks what
 * stopping does to the screen, the playing service and the stored alarm row. The cases are a plain
 * one-shot stop, a confirm mode set through the "chiusura_sveglia" column, a repetition on every
 * weekday, a "note_intent" row and the "chiudi_solo_musica" preference. Each click is followed by
 * idling the main looper so posted work finishes before the assertions.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceStopTest {

  /**
   * Runs both before and after each test, so statics and preferences, including the one committed
   * in the last test, do not leak into other tests.
   */
  @Before
  @After
  public void defaultSettings() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void stopClosesAlarmScreenAndService() {
    // ring(null) is given no extra row values for the alarm.
    RingTest.Ringing r = RingTest.ring(null);
    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(r.screen.isFinishing());
    assertTrue(shadowOf(r.service.get()).isStoppedBySelf());
    assertEquals("a one-shot alarm is switched off", 0, r.active());
  }

  @Test
  public void confirmModeStopsOnlyOnYes() {
    // A "chiusura_sveglia" of 1 makes stop ask in a dialog instead of closing at once; the test
    // answers No first, then Yes.
    RingTest.Ringing r = RingTest.ring(RingTest.row("chiusura_sveglia", 1));
    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    Dialog ask = ShadowDialog.getLatestDialog();
    assertTrue(ask.isShowing());
    ask.findViewById(R.id.buttonNo).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(ask.isShowing());
    assertFalse(r.screen.isFinishing());
    // Answering No leaves the screen open and the service's media player still playing.
    assertTrue(r.service.get().mediaPlayer.isPlaying());

    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    ShadowDialog.getLatestDialog().findViewById(R.id.buttonSi).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(r.screen.isFinishing());
    assertEquals(0, r.active());
  }

  @Test
  public void stopKeepsARepeatingAlarmOnAndDeletesANote() {
    ContentValues week = new ContentValues();
    // Sets day1 through day7 to 1, a repetition row covering every day of the week; its inserted
    // id is then linked to the alarm.
    for (int d = 1; d <= 7; d++) week.put("day" + d, 1);
    long rep = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
        .insert(RepetitionContract.CONTENT_URI, week));
    // Passes the id_repetition row as well, so the ringing alarm points at the repetition just
    // inserted.
    RingTest.Ringing r = RingTest.ring(null, RingTest.row("id_repetition", rep));
    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(r.screen.isFinishing());
    assertEquals(1, r.active());
    // With a repetition, stopping keeps the alarm active, and RingTest.scheduledService still
    // finds a pending start for its id.
    assertNotNull("the next ring stays scheduled", RingTest.scheduledService(r.alarmId));

    // A second ringing alarm, with note_intent set to 1, replaces r.
    r = RingTest.ring(null, RingTest.row("note_intent", 1));
    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        ContentUris.withAppendedId(AlarmTable.CONTENT_URI, r.alarmId), AlarmTable.ALL_COLUMNS, null, null, null);
    // Querying the alarm's own URI returns no rows, so stopping a note deleted the row instead of
    // switching it off.
    assertEquals("a note rings once", 0, c.getCount());
    c.close();
  }

  @Test
  public void closeOnlyMusicSettingFirstSilencesThenCloses() {
    // Committed before ring is called; the After reset clears it again.
    PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putValueCommit("chiudi_solo_musica", "1", true);
    RingTest.Ringing r = RingTest.ring(null);
    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    assertFalse("the screen stays for reading", r.screen.isFinishing());
    assertFalse(r.service.get().mediaPlayer.isPlaying());
    // The second press, with the music already silent, closes the screen.
    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(r.screen.isFinishing());
  }
}

/*
 * Checks the alarm editor's tone chooser. Five entries each start their own picker with a distinct
 * request code and action, and a tone returned by the ringtone picker is stored and described.
 * openNewAlarm opens the editor from the list's add button. openChooser taps the tone row and
 * returns the dialog. pick clicks one entry and returns the activity it started for a result. Each
 * helper idles the main looper so the UI has settled before it returns.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToneChooserTest {

  /** Alarm list FAB "+" -> the alarm editor, as the program opens it. */
  static ProfileTabHostActivity openNewAlarm() {
    // The launcher opens the alarm list here, so the cast holds.
    TabHostActivity list = (TabHostActivity) LaunchTest.launch().get();
    list.findViewById(R.id.fabAddAlarm).performClick();
    // Robolectric only records the started intent; the editor is then built from that intent by
    // hand.
    Intent edit = shadowOf(list).getNextStartedActivity();
    ProfileTabHostActivity editor = Robolectric.buildActivity(ProfileTabHostActivity.class, edit).setup().get();
    ShadowLooper.idleMainLooper();
    return editor;
  }

  /** Taps the tone row and returns the chooser dialog it shows. */
  static Dialog openChooser(Activity editor) {
    editor.findViewById(R.id.alarmToneLayout).performClick();
    ShadowLooper.idleMainLooper();
    Dialog chooser = ShadowAlertDialog.getLatestDialog();
    assertTrue(chooser.isShowing());
    return chooser;
  }

  /** Clicks a chooser entry and returns the picker it started, with the fragment's request code. */
  static IntentForResult pick(Activity editor, int button) {
    Dialog chooser = openChooser(editor);
    chooser.findViewById(button).performClick();
    // Choosing an entry must close the chooser, or a second pick would find the old dialog.
    assertFalse(chooser.isShowing());
    // Read from the editor activity because the fragment's start call goes through its host.
    return shadowOf(editor).getNextStartedActivityForResult();
  }

  @Test
  public void eachEntryStartsItsPickerAndThePickedToneIsStored() {
    ProfileTabHostActivity editor = openNewAlarm();
    // Each pair is an entry button and the request code its fragment uses.
    int[][] entries = {{R.id.buttonAllarmeDialog, 12}, {R.id.buttonSuoneriaDialog, 13},
        {R.id.buttonMusicaDialog, 11}, {R.id.buttonFileDialog, 14}, {R.id.buttonVideoDialog, 15}};
    // The video entry has no action; it starts VideoSearch by component instead.
    String[] actions = {RingtoneManager.ACTION_RINGTONE_PICKER, RingtoneManager.ACTION_RINGTONE_PICKER,
        Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_GET_CONTENT, null};
    IntentForResult[] started = new IntentForResult[entries.length];
    for (int i = 0; i < entries.length; i++) {
      started[i] = pick(editor, entries[i][0]);
      // support fragments keep their own code in the low 16 bits
      assertEquals(entries[i][1], started[i].requestCode & 0xffff);
      assertEquals(actions[i], started[i].intent.getAction());
    }
    // The alarm entry limits the ringtone picker to alarm tones.
    assertEquals(RingtoneManager.TYPE_ALARM, started[0].intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
    assertEquals(VideoSearch.class.getName(), started[4].intent.getComponent().getClassName());

    Uri tone = Uri.parse("content://media/internal/audio/media/7");
    // The result is matched to the ringtone entry's request by its intent, so it reaches that
    // entry's handler.
    shadowOf(editor).receiveResult(started[1].intent, Activity.RESULT_OK,
        new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
    ShadowLooper.idleMainLooper();
    // The picked URI lands in the editor's static unsaved values under tone_default.
    assertEquals(tone.toString(), ProfileTabHostActivity.alarmValues.getAsString("tone_default"));
    assertTrue(((TextView) editor.findViewById(R.id.alarmToneDesc)).getText().length() > 0);
  }
}

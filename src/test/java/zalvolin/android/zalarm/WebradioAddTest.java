package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;

@RunWith(RobolectricTestRunner.class)
public class WebradioAddTest {

  /**
   * Loopback address. The shadow media player is given info for it, so no real stream is needed.
   */
  static final String STREAM = "http://127.0.0.1:8000/stream.mp3";

  /**
   * Depth-first search for the first EditText under v. Returns null if there is none.
   */
  static EditText firstEditText(View v) {
    if (v instanceof EditText) return (EditText) v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
        if (e != null) return e;
      }
    return null;
  }

  /** Chooser entry "web radio" -> the URL dialog, with the given address typed in. */
  static AlertDialog urlDialog(Activity editor, String url) {
    ToneChooserTest.openChooser(editor).findViewById(R.id.buttonRadioDialog).performClick();
    ShadowLooper.idleMainLooper();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    firstEditText(dialog.getWindow().getDecorView()).setText(url);
    return dialog;
  }

  @Test
  public void aTestedUrlIsSavedAsTheAlarmToneThroughResult16() {
    // MediaInfo for this source lets the shadow player open it, so the test button succeeds.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(0, 0));
    ProfileTabHostActivity editor = ToneChooserTest.openNewAlarm();
    AlertDialog dialog = urlDialog(editor, STREAM);
    View save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    assertFalse("saving needs a successful test", save.isEnabled());
    // Neutral is the test button.
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(save.isEnabled());
    save.performClick();

    // Saving opens a second dialog for the title.
    AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) info.findViewById(R.id.radioTitleText)).setText("Radio Test");
    info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();

    IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
    // Request code 16 sits in the low 16 bits, as with the other pickers.
    assertEquals(16, started.requestCode & 0xffff);
    // The result activity finishes at once with RESULT_OK. Its result is passed back to the editor
    // by hand.
    SoundPickerResultActivity picker = Robolectric.buildActivity(SoundPickerResultActivity.class, started.intent).setup().get();
    ShadowActivity result = shadowOf(picker);
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, result.getResultCode());
    shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result.getResultIntent());
    ShadowLooper.idleMainLooper();

    MediaObject tone = new MediaObject();
    // tone_default holds the serialized MediaObject: the stream url, the typed title and the
    // audioHttp type.
    tone.deserialize(ProfileTabHostActivity.alarmValues.getAsString("tone_default"));
    assertEquals(STREAM, tone.url);
    assertEquals("Radio Test", tone.title);
    assertEquals(MediaType.audioHttp, tone.type);
  }

  @Test
  public void aSharedRadioGoesToTheServiceAndClosesTheUrlDialog() {
    // AsyncTasks run inline, so the share completes and its toast exists before the check.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(0, 0));
    ProfileTabHostActivity editor = ToneChooserTest.openNewAlarm();
    AlertDialog dialog = urlDialog(editor, STREAM);
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    ShadowLooper.idleMainLooper();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) info.findViewById(R.id.radioTitleText)).setText("Radio Test");
    ((CheckBox) info.findViewById(R.id.radioShareCheckBox)).setChecked(true); // share, to all countries (the default)
    info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(editor.getString(R.string.webradiocondivisoconsuccesso), ShadowToast.getTextOfLatestToast());
    // A successful share also closes the URL dialog.
    assertFalse(dialog.isShowing());
  }

  @Test
  public void anUnplayableOrEditedUrlCannotBeSaved() {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(0, 0));
    // The shadow player throws an IOException for this source, so the test fails.
    ShadowMediaPlayer.addException(DataSource.toDataSource("nothing"), new java.io.IOException("bad"));
    ProfileTabHostActivity editor = ToneChooserTest.openNewAlarm();
    AlertDialog dialog = urlDialog(editor, "nothing");
    View test = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
    View save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    test.performClick();
    ShadowLooper.idleMainLooper();
    assertTrue("the test can be retried", test.isEnabled());
    assertFalse(save.isEnabled());

    // With a playable URL, testing again enables saving.
    firstEditText(dialog.getWindow().getDecorView()).setText(STREAM);
    test.performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(save.isEnabled());
    // Any edit after a passing test disables saving again.
    firstEditText(dialog.getWindow().getDecorView()).append("x");
    assertFalse("an edit voids the test", save.isEnabled());
  }
}

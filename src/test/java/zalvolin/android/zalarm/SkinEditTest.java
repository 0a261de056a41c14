/*
 * Robolectric tests of the clock's skin editor. saveSkinAs opens the editor and chooses Save. It
 * then fills in the name dialog and confirms it, which stores the current theme as a SkinContract
 * row. Switching the clock type writes a preference and restarts the clock with a skinEdit extra,
 * so the editor reopens and its background spinner stores a colour value.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SkinEditTest {

  /** Skin editor -> Save -> name -> Save: returns the name dialog, already confirmed. */
  static AlertDialog saveSkinAs(ClockActivity clock, String name, boolean share) {
    // Storage permissions are granted because saving a skin may write files.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    clock.findViewById(R.id.fabSkinMod).performClick();
    ClockActivity.skinDialog.findViewById(R.id.opzioniSaveSfondo).performClick();
    ShadowLooper.idleMainLooper();
    AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Save stays disabled until a name is typed.
    assertFalse(nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    ((EditText) nameDialog.findViewById(R.id.skinTitleText)).setText(name);
    ((android.widget.CheckBox) nameDialog.findViewById(R.id.skinShareCheckBox)).setChecked(share);
    nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    return nameDialog;
  }

  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void editorSavesTheCurrentSkinAndSwitchesTheClockType() {
    // The background is seeded as type 2 with no image, so the saved blob is expected to carry "2"
    // in its background field.
    PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putValueCommit("themeBackgroundSelected", 2, true);
    PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putValueCommit("themeBackgroundImage", "none", true);
    ClockActivity clock = ClockScreenTest.openClock();
    saveSkinAs(clock, "Night", false);
    Cursor c = clock.getContentResolver().query(SkinContract.CONTENT_URI, null, "name = ?", new String[]{"Night"}, null);
    assertTrue(c.moveToFirst());
    assertEquals(2, c.getInt(c.getColumnIndex("clock")));
    // The blob is split on the literal "|!|", with the bars escaped for the regex; index 4 is the
    // background type.
    assertEquals("gradient background", "2", c.getString(c.getColumnIndex("blob")).split("\\|!\\|")[4]);
    c.close();

    clock.findViewById(R.id.fabSkinMod).performClick();
    ((RadioGroup) ClockActivity.skinDialog.findViewById(R.id.opzioniClockRadio)).check(R.id.radioDigital);
    assertEquals(1, PreferencesHelper.getInstance(clock).get("themeClockSelected", 2));
    assertTrue(clock.isFinishing());
    Intent restart = shadowOf(clock).getNextStartedActivity();
    assertEquals(ClockActivity.class.getName(), restart.getComponent().getClassName());
    assertEquals(1, restart.getIntExtra("skinEdit", 0));
    // the restarted clock opens the editor again
    org.robolectric.Robolectric.buildActivity(ClockActivity.class, restart).setup();
    assertTrue(ClockActivity.skinDialog.isShowing());
    assertEquals(R.id.radioDigital, ((RadioGroup) ClockActivity.skinDialog.findViewById(R.id.opzioniClockRadio)).getCheckedRadioButtonId());
    ShadowLooper.idleMainLooper();
    ((Spinner) ClockActivity.skinDialog.findViewById(R.id.spinnerSfontoImage)).setSelection(1); // wallpaper
    ShadowLooper.idleMainLooper();
    assertEquals("the colour, not its id", Color.BLACK, PreferencesHelper.getInstance(clock).get("themeBackgroundColor1", 0));
  }
}

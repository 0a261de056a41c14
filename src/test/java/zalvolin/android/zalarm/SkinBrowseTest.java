package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SkinBrowseTest {

  /** Waits for the running skin list task and its result on the main thread. */
  static void finishSkinTask() throws Exception {
    ClockActivity.skinTask.get();
    do {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    } while (ClockActivity.skinTask.getStatus() != android.os.AsyncTask.Status.FINISHED);
  }

  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void localSkinIsListedAndApplied() throws Exception {
    ClockActivity clock = ClockScreenTest.openClock();
    ContentValues skin = new ContentValues();
    skin.put("name", "Ocean");
    skin.put("uid", "u1");
    skin.put("clock", 1);
    skin.put("blob", "123|!|Digital|!|Default|!|-1|!|2|!|none|!|-16711936|!|-16776961|!|1|!|40|!|CLAMP");
    clock.getContentResolver().insert(SkinContract.CONTENT_URI, skin);
    skin.put("name", "Old");
    skin.put("uid", "u2");
    skin.put("blob", "123|!|Digital|!|Default|!|-1|!|1|!|old.jpg|!|-16711936|!|-16776961|!|1|!|40|!|CLAMP");
    clock.getContentResolver().insert(SkinContract.CONTENT_URI, skin);
    java.io.File oldImage = new java.io.File(clock.getFilesDir(), "old.jpg");
    new java.io.FileOutputStream(oldImage).close();

    clock.findViewById(R.id.fabSkinMod).performClick();
    // the first list comes from the fixed skin server: a dead local proxy keeps it off the network
    System.setProperty("https.proxyHost", "127.0.0.1");
    System.setProperty("https.proxyPort", "1");
    AlertDialog choose;
    try {
      ClockActivity.skinDialog.findViewById(R.id.opzioniLoadSfondo).performClick();
      choose = (AlertDialog) ShadowDialog.getLatestDialog();
      finishSkinTask();
    } finally {
      System.clearProperty("https.proxyHost");
      System.clearProperty("https.proxyPort");
    }
    assertEquals(null, ((ListView) choose.findViewById(R.id.listSkin)).getAdapter().getItem(0));
    Spinner location = (Spinner) choose.findViewById(R.id.skinLocationSpinner);
    location.setSelection(2);
    location.getOnItemSelectedListener().onItemSelected(location, null, 2, 2);
    finishSkinTask();

    ListView list = (ListView) choose.findViewById(R.id.listSkin);
    assertEquals("Old", ((zalvolin.android.zalarm.model.ClockStyle) list.getAdapter().getItem(1)).name);
    // the bin of a local skin deletes it with the image only it uses, and reloads the list
    list.getAdapter().getView(1, null, list).findViewById(R.id.skinNetItemLogo).performClick();
    finishSkinTask();
    assertTrue(!oldImage.exists());
    assertEquals(null, list.getAdapter().getItem(1));
    assertEquals("Ocean", ((zalvolin.android.zalarm.model.ClockStyle) list.getAdapter().getItem(0)).name);
    list.performItemClick(null, 0, 0);
    ShadowLooper.idleMainLooper();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();

    PreferencesHelper prefs = PreferencesHelper.getInstance(clock);
    assertEquals(1, prefs.get("themeClockSelected", 2));
    assertEquals("Digital", prefs.get("themeClockFontSelected", ""));
    assertEquals(2, prefs.get("themeBackgroundSelected", 1));
    assertEquals(-16776961, prefs.get("themeBackgroundColor2", 0));
    assertEquals("none", prefs.get("themeBackgroundImage", ""));
    Intent restart = shadowOf(clock).getNextStartedActivity();
    assertEquals(ClockActivity.class.getName(), restart.getComponent().getClassName());
    assertTrue(clock.isFinishing());
  }
}

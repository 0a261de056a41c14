/*
 * Robolectric tests of the skin list dialog opened from the clock's skin editor. Online skins come
 * in pages from the skin service, and the tests cover paging, voting, filter and order spinners,
 * and downloading and applying a skin. Local skins stored through SkinContract are listed, deleted
 * with their image and applied. Every reload goes through ClockActivity.skinTask, so the helpers
 * wait on that task and then idle the looper until its result has been delivered.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SkinBrowseTest {

  /** Waits for the running skin list task and its result on the main thread. */
  static void finishSkinTask() throws Exception {
    // get() blocks until the background part ends; the loop then idles the looper in 10 ms steps
    // until the status is FINISHED.
    ClockActivity.skinTask.get();
    do {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    } while (ClockActivity.skinTask.getStatus() != android.os.AsyncTask.Status.FINISHED);
  }

  /** The clock's skin list, opened from the skin editor: its first page comes from the skin service. */
  static ListView openSkinList(ClockActivity clock) throws Exception {
    clock.findViewById(R.id.fabSkinMod).performClick();
    ClockActivity.skinDialog.findViewById(R.id.opzioniLoadSfondo).performClick();
    finishSkinTask();
    return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listSkin);
  }

  static ClockStyle skin(ListView list, int position) {
    // The adapter is expected to return null past the last loaded skin, which the paging test
    // relies on.
    return (ClockStyle) list.getAdapter().getItem(position);
  }

  /** Taps a listed online skin and picks one of its actions: 0 preview, 1 download, 2 download and apply, 3 vote. */
  static void act(ListView list, int position, int action) {
    // Tapping an online skin opens an action list, and the second click picks the action by
    // position.
    list.performItemClick(null, position, 0);
    ShadowLooper.idleMainLooper();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
    ShadowLooper.idleMainLooper();
  }

  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
    // AsyncTasks run inline, so the service calls end inside the click that starts them.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @Test
  public void onlineSkinsArePagedAndOneIsDownloadedAndApplied() throws Exception {
    ClockActivity clock = ClockScreenTest.openClock();
    // Storage permissions are granted because downloading a skin writes files.
    shadowOf(clock.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ListView list = openSkinList(clock);
    assertEquals("Glacier", skin(list, 0).name);
    assertEquals("Ember", skin(list, 1).name);
    // the end of the list asks for the next page
    list.getAdapter().getView(2, null, list);
    ShadowLooper.idleMainLooper();
    assertEquals("Aurora", skin(list, 2).name);
    assertEquals(null, skin(list, 3));

    // Download and apply on Aurora writes its theme preferences, stores the skin in the provider
    // and restarts the clock.
    act(list, 2, 2);
    PreferencesHelper prefs = PreferencesHelper.getInstance(clock);
    assertEquals(1, prefs.get("themeClockSelected", 2));
    assertEquals(2, prefs.get("themeBackgroundSelected", 1));
    assertEquals(-16776961, prefs.get("themeBackgroundColor2", 0));
    assertEquals(1, clock.getContentResolver().query(SkinContract.CONTENT_URI, null, "name = 'Aurora'", null, null).getCount());
    assertEquals(ClockActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
  }

  /** Picks the item with this label in one of the list's filter spinners, which reloads the list. */
  static void select(ListView list, int spinnerId, String label) throws Exception {
    // The search assumes the label exists; the listener is also called by hand so the reload
    // starts before finishSkinTask waits.
    Spinner spinner = (Spinner) list.getRootView().findViewById(spinnerId);
    int position = 0;
    while (!label.equals(spinner.getItemAtPosition(position))) position++;
    spinner.setSelection(position);
    spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    finishSkinTask();
  }

  @Test
  public void aVoteCountsOnceAndLiftsTheSkinAndTheFiltersListAsTheyAreLabelled() throws Exception {
    ClockActivity clock = ClockScreenTest.openClock();
    ListView list = openSkinList(clock);
    assertEquals("Ember", skin(list, 1).name);
    // The first vote is accepted, and the second vote on the same skin is refused with the votoko
    // message.
    act(list, 1, 3);
    assertEquals(clock.getString(R.string.votook), ShadowToast.getTextOfLatestToast());
    act(list, 1, 3);
    assertEquals(clock.getString(R.string.votoko), ShadowToast.getTextOfLatestToast());

    // After a refresh, Ember leads the list and its row shows the vote label followed by 1.
    list.getRootView().findViewById(R.id.skinListUpdate).performClick();
    finishSkinTask();
    assertEquals("Ember", skin(list, 0).name);
    assertEquals(clock.getString(R.string.voti) + " 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.skinNetItemVoti)).getText().toString());

    // With all online skins, Newest puts Glacier first and Oldest puts Aurora first; Top rated
    // orders Ember before Aurora.
    select(list, R.id.skinLocationSpinner, "All skins online");
    select(list, R.id.skinOrderSpinner, "Newest");
    assertEquals("Glacier", skin(list, 0).name);
    select(list, R.id.skinOrderSpinner, "Oldest");
    assertEquals("Aurora", skin(list, 0).name);
    select(list, R.id.skinLocationSpinner, "Top rated skins online");
    assertEquals("Ember", skin(list, 0).name);
    assertEquals("Aurora", skin(list, 1).name);
  }

  @Test
  public void localSkinIsListedAndApplied() throws Exception {
    ClockActivity clock = ClockScreenTest.openClock();
    ContentValues skin = new ContentValues();
    skin.put("name", "Ocean");
    skin.put("uid", "u1");
    skin.put("clock", 1);
    // The blob fields are separated by "|!|"; Ocean's blob names no image ("none"), while Old's
    // names old.jpg and a different background field.
    skin.put("blob", "123|!|Digital|!|Default|!|-1|!|2|!|none|!|-16711936|!|-16776961|!|1|!|40|!|CLAMP");
    clock.getContentResolver().insert(SkinContract.CONTENT_URI, skin);
    skin.put("name", "Old");
    skin.put("uid", "u2");
    skin.put("blob", "123|!|Digital|!|Default|!|-1|!|1|!|old.jpg|!|-16711936|!|-16776961|!|1|!|40|!|CLAMP");
    clock.getContentResolver().insert(SkinContract.CONTENT_URI, skin);
    java.io.File oldImage = new java.io.File(clock.getFilesDir(), "old.jpg");
    new java.io.FileOutputStream(oldImage).close();

    clock.findViewById(R.id.fabSkinMod).performClick();
    ClockActivity.skinDialog.findViewById(R.id.opzioniLoadSfondo).performClick();
    AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
    finishSkinTask();
    Spinner location = (Spinner) choose.findViewById(R.id.skinLocationSpinner);
    // Position 2 of the location spinner is expected to list local skins, since the two inserted
    // rows appear next.
    location.setSelection(2);
    location.getOnItemSelectedListener().onItemSelected(location, null, 2, 2);
    finishSkinTask();

    ListView list = (ListView) choose.findViewById(R.id.listSkin);
    assertEquals("Old", ((ClockStyle) list.getAdapter().getItem(1)).name);
    // the bin of a local skin deletes it with the image only it uses, and reloads the list
    list.getAdapter().getView(1, null, list).findViewById(R.id.skinNetItemLogo).performClick();
    finishSkinTask();
    assertTrue(!oldImage.exists());
    assertEquals(null, list.getAdapter().getItem(1));
    assertEquals("Ocean", ((ClockStyle) list.getAdapter().getItem(0)).name);
    // A local skin asks for a plain confirmation rather than the online action list.
    list.performItemClick(null, 0, 0);
    ShadowLooper.idleMainLooper();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();

    PreferencesHelper prefs = PreferencesHelper.getInstance(clock);
    // The applied values come from Ocean's blob fields, and the clock then restarts and finishes.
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

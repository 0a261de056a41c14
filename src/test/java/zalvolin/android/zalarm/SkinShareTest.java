/*
 * Checks that saving a skin with sharing turned on first asks for an agreement, uploads the skin
 * once it is accepted, and then lists the skin online. The skin is given a background image file
 * so the upload has a real size. Background tasks run inline, so the upload is finished by the
 * time the toast is read. A second share must skip the agreement. The online list then shows both
 * skins newest first, with the on-device marker and a size in KB.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SkinShareTest {

  /**
   * Runs both before and after each test, so the background preference written here and any static
   * state do not leak into other tests.
   */
  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void aSharedSkinIsUploadedOnceTheAgreementIsAcceptedAndListedOnline() throws Exception {
    // Makes AsyncTasks run on the calling thread, so the upload completes inside the click rather
    // than on a worker.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // a skin with its own background image (capturing the wallpaper needs WallpaperManager, whose
    // Robolectric shadow does not load on SDK 35)
    try (FileOutputStream image = new FileOutputStream(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "sea.jpg"))) {
      // 5000 zero bytes make the shared skin at least 5 KB, which is what the size pattern checked
      // at the end expects: one digit from 5 to 9, or two or more digits.
      image.write(new byte[5000]);
    }
    PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putValueCommit("themeBackgroundImage", "sea.jpg", true);
    ClockActivity clock = ClockScreenTest.openClock();
    AlertDialog nameDialog = SkinEditTest.saveSkinAs(clock, "Shared", true);
    // The agreement must be a different dialog from the name dialog and must still be showing, or
    // the share went ahead without asking.
    AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(agreement != nameDialog && agreement.isShowing());
    agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(clock.getString(R.string.skincondivisoconsuccesso), ShadowToast.getTextOfLatestToast());

    // accepted once: the next share goes without asking
    AlertDialog second = SkinEditTest.saveSkinAs(clock, "Shared 2", true);
    // The latest dialog is still the name dialog, which proves no second agreement was shown.
    assertTrue(ShadowDialog.getLatestDialog() == second);

    ListView list = SkinBrowseTest.openSkinList(clock);
    assertEquals("Shared 2", SkinBrowseTest.skin(list, 0).name);
    assertEquals("Shared", SkinBrowseTest.skin(list, 1).name);
    // Builds row 1 afresh with no view to reuse, so its marker and size come only from that skin's
    // data.
    View row = list.getAdapter().getView(1, null, list);
    assertEquals("already on this device", View.VISIBLE, row.findViewById(R.id.skinNetItemDown).getVisibility());
    assertTrue(((TextView) row.findViewById(R.id.skinNetItemDimensione)).getText().toString().matches("([5-9]|\\d\\d+) KB"));
  }
}

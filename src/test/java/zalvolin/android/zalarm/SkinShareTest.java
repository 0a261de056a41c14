package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SkinShareTest {

  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void sharingAsksForTheAgreementOnceThenUploads() {
    // the upload server is fixed in the code: hold the background step instead of reaching it
    PausedExecutorService network = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(network);
    // a skin without background image ("none"): capturing the wallpaper needs WallpaperManager, whose
    // Robolectric shadow does not load on SDK 35
    PreferencesHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putValueCommit("themeBackgroundImage", "none", true);
    ClockActivity clock = ClockScreenTest.openClock();
    AlertDialog nameDialog = SkinEditTest.saveSkinAs(clock, "Shared", true);

    AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(agreement != nameDialog && agreement.isShowing());
    assertFalse(network.hasQueuedTasks());
    agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(true, PreferencesHelper.getInstance(clock).get("skin_agreement", false));
    assertTrue("upload started", network.hasQueuedTasks());
    network.shutdownNow();

    // accepted once: the next share uploads without asking
    PausedExecutorService network2 = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(network2);
    AlertDialog second = SkinEditTest.saveSkinAs(clock, "Shared 2", true);
    assertTrue(ShadowDialog.getLatestDialog() == second);
    assertTrue(network2.hasQueuedTasks());
    network2.shutdownNow();
  }
}

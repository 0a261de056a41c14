/*
 * Checks the licence dialog that appears on launch. Declining finishes the activity and leaves the
 * "eula" preference false. Accepting stores true and starts the Wizard activity. Statics are reset
 * before the test, and the main looper is idled after each launch and click so queued dialog work
 * runs before the assertions.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmEulaTest {

  @Before
  public void fresh() {
    AlarmListTest.resetStatics();
  }

  /**
   * Idles the main looper so the dialog queued by the launch is showing, then returns the latest
   * dialog; the cast fails if that dialog is not an AlertDialog.
   */
  private static AlertDialog eula() {
    ShadowLooper.idleMainLooper();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  @Test
  public void declineFinishesAcceptStoresAndOpensTheWizard() {
    TabHostActivity first = (TabHostActivity) LaunchTest.launch().get();
    eula().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(first.isFinishing());
    assertEquals(false, PreferencesHelper.getInstance(first).get("eula", false));

    // A second launch shows the dialog again, because the flag read above is still false.
    TabHostActivity second = (TabHostActivity) LaunchTest.launch().get();
    eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    // The flag is read through the application context here because the first activity has already
    // finished.
    assertEquals(true, PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).get("eula", false));
    assertEquals(Wizard.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
  }
}

package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {

  /**
   * Milliseconds in one day.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;
  private Activity activity;
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The file whose keys the test writes directly to put RateHelper in a given state.
    prefs = activity.getSharedPreferences("app_rating", Context.MODE_PRIVATE);
    // RateHelper is configured through static setters, so each test sets them again.
    RateHelper.setShowLaterButton(true);
    RateHelper.setShowNeverButton(true);
    RateHelper.setDaysUntilPrompt(30);
    RateHelper.setShowTitle(true);
  }

  private AlertDialog showDue() {
    // countLaunch raises 9 to 10, and the first launch is 31 days back, past the 30-day wait, so
    // the prompt is due.
    prefs.edit().putLong("launch_count", 9).putLong("date_firstlaunch", System.currentTimeMillis() - 31 * DAY).commit();
    RateHelper.countLaunch();
    RateHelper.showIfDue(activity);
    return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void promptWaitsForLaunchesAndDaysAndStopsAfterNever() {
    // 20 launches are not enough while only 29 of the 30 days have passed.
    prefs.edit().putLong("launch_count", 20).putLong("date_firstlaunch", System.currentTimeMillis() - 29 * DAY).commit();
    RateHelper.showIfDue(activity);
    assertNull("too early", ShadowAlertDialog.getLatestAlertDialog());

    // countLaunch raises 8 to 9, which is still too few even after 40 days.
    prefs.edit().putLong("launch_count", 8).putLong("date_firstlaunch", System.currentTimeMillis() - 40 * DAY).commit();
    RateHelper.countLaunch();
    RateHelper.showIfDue(activity);
    assertNull("too few launches", ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(9, prefs.getLong("launch_count", 0));

    // With the flag set, a 10th launch on day 40 shows nothing.
    prefs.edit().putBoolean("dontshowagain", true).commit();
    RateHelper.countLaunch();
    RateHelper.showIfDue(activity);
    assertNull("never again", ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void rateOpensTheStoreAndStopsThePrompt() {
    AlertDialog dialog = showDue();
    assertTrue(dialog.isShowing());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the work the click posted before checking its effects.
    ShadowLooper.idleMainLooper();
    Intent market = shadowOf(activity).getNextStartedActivity();
    // The store link is built from the package name.
    assertEquals("market://details?id=zalvolin.android.zalarm", market.getDataString());
    assertTrue(prefs.getBoolean("dontshowagain", false));
    assertFalse(dialog.isShowing());
  }

  @Test
  public void laterRestartsTheCountAndNeverStopsThePrompt() {
    // Later resets the launch count to 0 and the first-launch date to now, so both waits start
    // over.
    showDue().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(prefs.getBoolean("remindmelater", false));
    assertFalse(prefs.getBoolean("dontshowagain", true));
    assertEquals(0, prefs.getLong("launch_count", -1));
    assertTrue(System.currentTimeMillis() - prefs.getLong("date_firstlaunch", 0) < DAY);

    // showDue rewrites the count and date, so the prompt is due again straight after Later.
    showDue().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(prefs.getBoolean("dontshowagain", false));
    // Never also clears the Later flag.
    assertFalse(prefs.getBoolean("remindmelater", true));
  }
}

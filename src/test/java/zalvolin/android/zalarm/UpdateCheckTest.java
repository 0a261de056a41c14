/*
 * Checks what the alarm list does at launch: the update check once in five days, the update
 * notice, and the rating prompt. Before each test, statics are reset, AsyncTasks run inline, and
 * "eula" is set true. lastUpdateCheck stores when the next check is due, which is now plus five
 * days. A launch that finds no check due counts toward the rating prompt, while a launch that runs
 * the check does not.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

  /**
   * Five days in milliseconds: 5 × 86,400,000 = 432,000,000.
   */
  static final long FIVE_DAYS = 432000000L;
  PreferencesHelper prefs;
  /**
   * The rating counters live in their own "app_rating" preferences file.
   */
  SharedPreferences rating;

  @Before
  public void eulaAccepted() {
    AlarmListTest.resetStatics();
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    prefs = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    prefs.putValueCommit("eula", true, true);
    rating = RuntimeEnvironment.getApplication().getSharedPreferences("app_rating", 0);
  }

  @Test
  public void theAlarmListChecksForUpdatesOnceInFiveDays() {
    long start = System.currentTimeMillis();
    LaunchTest.launch();
    // The stored value is the due time of the next check, not the time of the last one.
    long next = (Long) prefs.get("lastUpdateCheck", 0L);
    // Bounded by now plus five days, taken both before and after the launch.
    assertTrue(next >= start + FIVE_DAYS && next <= System.currentTimeMillis() + FIVE_DAYS);

    LaunchTest.launch(); // not due: the launch counts for the rating prompt instead
    assertEquals(next, prefs.get("lastUpdateCheck", 0L));
    // Only the second launch was counted, because the first one ran the check.
    assertEquals(1, rating.getLong("launch_count", 0));

    // One millisecond in the past makes the check due on the next launch.
    prefs.putValueCommit("lastUpdateCheck", System.currentTimeMillis() - 1, true);
    LaunchTest.launch();
    // Within a minute of now plus five days, so the check ran again.
    assertTrue((Long) prefs.get("lastUpdateCheck", 0L) > System.currentTimeMillis() + FIVE_DAYS - 60000);
    // The due launch ran the check and so did not add to the launch count.
    assertEquals(1, rating.getLong("launch_count", 0));
  }

  @Test
  public void anOlderVersionGetsTheUpdateNoticeTheNewestNothing() throws Exception {
    android.app.Application app = RuntimeEnvironment.getApplication();
    // An activity in the store package that matches MAIN and LAUNCHER, so a store app is found on
    // the device.
    ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, new IntentFilter(Intent.ACTION_MAIN));
    shadowOf(app.getPackageManager()).getIntentFiltersForActivity(store).get(0).addCategory(Intent.CATEGORY_LAUNCHER);
    PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    int newest = installed.versionCode;
    // One below the version read here, so the launch sees the installed app as older than the
    // newest.
    installed.versionCode = newest - 1;
    LaunchTest.launch();
    ShadowLooper.idleMainLooper();
    AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("is out"));
    assertEquals(app.getString(R.string.aprimarket), notice.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the store opens on the app's own page
    ShadowLooper.idleMainLooper();
    assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    notice.dismiss();

    installed.versionCode = newest;
    prefs.putValueCommit("lastUpdateCheck", System.currentTimeMillis() - 1, true);
    LaunchTest.launch();
    ShadowLooper.idleMainLooper();
    // The same notice is still the latest dialog, so the newest version got no new one.
    assertSame(notice, ShadowDialog.getLatestDialog());
  }

  @Test
  public void theRatingPromptComesFromTheAlarmListWhenDue() {
    // Puts the next update check five days ahead, so only the rating logic runs at these launches.
    prefs.putValueCommit("lastUpdateCheck", System.currentTimeMillis() + FIVE_DAYS, true);
    // Eight launches and a first launch 31 days ago: the next launch makes 9 with no prompt, the
    // one after makes 10 and prompts.
    rating.edit().putLong("launch_count", 8).putLong("date_firstlaunch", System.currentTimeMillis() - 31 * 86400000L).commit();
    LaunchTest.launch();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    LaunchTest.launch(); // the tenth launch
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
  }
}

/*
 * Robolectric tests of the general settings tab. openSettings launches the app, selects the last
 * action-bar tab and finds the GeneralSettingsFragment among the attached fragments. The first
 * test leaves lite mode, which finishes the activity. It then rebuilds the activity from the
 * restart intent and checks that the other switches each write their preference. The second test
 * runs AsyncTasks inline and checks that a refused promo code leaves the use counters untouched.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zalvolin.android.zalarm.fragments.GeneralSettingsFragment;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsGeneralTest {

  /** PreferencesHelper keeps the first test's preferences for the whole JVM: dropped before each test. */
  @Before
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  /** Starts the app, opens the settings tab and returns its fragment. */
  static GeneralSettingsFragment openSettings() {
    TabHostActivity tabs = (TabHostActivity) LaunchTest.launch().get();
    // Settings is expected to be the last tab, so it is reached by index rather than by tag.
    tabs.getSupportActionBar().getTabAt(tabs.getSupportActionBar().getTabCount() - 1).select();
    ShadowLooper.idleMainLooper();
    assertEquals("settings", TabHostActivity.tabHost.getCurrentTabTag());
    for (Fragment f : tabs.getSupportFragmentManager().getFragments())
      if (f instanceof GeneralSettingsFragment) return (GeneralSettingsFragment) f;
    throw new AssertionError("no settings shown");
  }

  @Test
  public void leavingLiteModeRestartsOnSettingsWhereSwitchesWriteTheirPreferences() {
    GeneralSettingsFragment s = openSettings();
    PreferencesHelper prefs = PreferencesHelper.getInstance(s.getContext());
    // Unticking lite mode stores false and finishes the screen so it can restart with the full tab
    // set.
    s.getView().findViewById(R.id.checkBox1zZzalarmLite).performClick();
    assertEquals(false, prefs.get("zzzalarmliteversion", true));
    assertTrue(s.getActivity().isFinishing());
    // the restarted screen has the profiles tab back and turns to the settings tab
    Intent restart = shadowOf(s.getActivity()).getNextStartedActivity();
    TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class, restart).setup().get();
    // Two seconds of looper time are idled so that delayed posts run, such as turning to the
    // settings tab.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    // The tab count rises to 3 once lite mode is off.
    assertEquals(3, tabs.getSupportActionBar().getTabCount());
    assertEquals("settings", TabHostActivity.tabHost.getCurrentTabTag());
    // The earlier fragment belongs to the finished activity, so the new one must be looked up
    // before its views are used.
    for (Fragment f : tabs.getSupportFragmentManager().getFragments())
      if (f instanceof GeneralSettingsFragment) s = (GeneralSettingsFragment) f;

    s.getView().findViewById(R.id.checkBoxStartFromList).performClick();
    assertEquals(false, prefs.get("zzzalarmStartFromList", true));
    s.getView().findViewById(R.id.radioButtonFar).performClick();
    // The Fahrenheit radio stores the string "0", not a number, under celsius_faren.
    assertEquals("0", prefs.get("celsius_faren", "1"));
    s.getView().findViewById(R.id.checkBox1ButtonBig).performClick();
    assertEquals(true, prefs.get("bigButton", false));
    Spinner fonts = s.getView().findViewById(R.id.alarmProfileSpinner);
    // The spinner listener runs on the looper; the stored font is the item's label, and choosing
    // it also finishes the activity.
    fonts.setSelection(1);
    ShadowLooper.idleMainLooper();
    assertEquals(fonts.getItemAtPosition(1), prefs.get("themezFontSelected", "Default"));
    assertTrue(tabs.isFinishing());
  }

  @Test
  public void aPromoCodeIsRefusedAndAddsNoFreeUses() {
    // AsyncTasks run inline on the caller, so the promo check completes inside the button click.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    GeneralSettingsFragment s = openSettings();
    PreferencesHelper prefs = PreferencesHelper.getInstance(s.getContext());
    // weather is seeded with 3 so the test can show that a refused code leaves it unchanged.
    prefs.putValueCommit("weather", 3, true);
    s.getView().findViewById(R.id.promoButton).performClick();
    AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) ((FrameLayout) ask.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("ZA-2024");
    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(s.getString(R.string.promo_non_attivato), ShadowToast.getTextOfLatestToast());
    assertEquals(3, prefs.get("weather", 0));
    // Each counter must still read 40, the default, so a refused code writes no free uses.
    for (String counter : new String[] {"nowp", "nowb", "nowk"}) assertEquals(40, prefs.get(counter, 40));
  }
}

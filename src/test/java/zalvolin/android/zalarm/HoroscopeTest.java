/*
 * Checks the horoscope feature end to end. choose() picks the sign and the language in the profile
 * editor's horoscope tab, and the profile is saved and read back. An alarm is then scheduled with
 * it, and ProfileService runs its chain ahead of the alarm. The ringing screen's zodiac tab must
 * finally show the French text for Leo. Static state is cleared before and after each test.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zalvolin.android.zalarm.fragments.ZodiacFragment;
import zalvolin.android.zalarm.fragments.ZodiacProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

  /**
   * Annotated as both Before and After, so statics are cleared on entry and again on exit, and
   * this test's state does not reach the next one.
   */
  @org.junit.Before
  @org.junit.After
  public void freshState() {
    AlarmListTest.resetStatics();
  }

  /** Taps the setting's row and the item of the list it shows. */
  static void choose(ZodiacProfileFragment zodiac, int setting, int item) {
    zodiac.getView().findViewById(setting).performClick();
    // The row's click opens a list dialog, and the latest dialog shown is taken to be that one.
    ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // Position and id are both the item index, so 4 picks the fifth row.
    list.performItemClick(list.getChildAt(item), item, item);
    // Idling delivers the click, so the fragment stores the choice before the next call to
    // choose().
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void theChosenSitesHoroscopeOfTheSignIsFetchedBeforeTheAlarmAndShownWhenItRings() throws Exception {
    ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.oroscopo);
    ZodiacProfileFragment zodiac = WeatherToneTest.fragment(a, ZodiacProfileFragment.class);
    choose(zodiac, R.id.zodiacSettingsLayout, 4); // Leo
    choose(zodiac, R.id.RelativeLayoutChooseLang, 4); // Français
    ContentValues profile = WeatherToneTest.saveAndRead(a);
    profile.remove("_id");
    Intent start = ChainPreAlarmTest.scheduleAlarmWith(profile);
    // the profile needs the network: the connection check starts the chain
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Robolectric.buildService(ProfileService.class, start).create().startCommand(0, 1);
    ShadowLooper.idleMainLooper();
    // Waits up to 20 seconds for the chain's thread. The looper is then idled again to deliver
    // what that thread posted to the main thread.
    ProfileService.chainThread.join(20000);
    ShadowLooper.idleMainLooper();

    RingTest.Ringing r = RingTest.ring(start.getExtras().getInt("_id"));
    String shown = RingTabsTest.tab(r.screen, "zodiacAlarmTab", ZodiacFragment.class);
    // The whole tab text is the assertion message, so a failure shows what was actually displayed.
    assertTrue(shown, shown.contains("Leo: Une belle journée pour Lion."));
  }
}


/*
 * Opens the clock screen and taps each floating menu button, checking the activity each one starts
 * or the dialog each one shows: settings, a new alarm, the skin editor, and the voice note button
 * with no recognizer installed.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClockFabTest {

  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void menuOpensSettingsNewAlarmSkinEditorAndVoice() {
    ClockActivity clock = ClockScreenTest.openClock();

    clock.findViewById(R.id.fabSettings).performClick();
    assertEquals(TabHostActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());

    clock.findViewById(R.id.fabAddAlarm).performClick();
    Intent add = shadowOf(clock).getNextStartedActivity();
    assertEquals(ProfileTabHostActivity.class.getName(), add.getComponent().getClassName());
    // The add button passes an _id of 0, the value this test expects for a new alarm.
    assertEquals(0, add.getIntExtra("_id", -1));

    clock.findViewById(R.id.fabSkinMod).performClick();
    ShadowLooper.idleMainLooper();
    // skinDialog is a static field of ClockActivity, so the test dismisses it before going on.
    assertNotNull(ClockActivity.skinDialog);
    assertEquals(true, ClockActivity.skinDialog.isShowing());
    ClockActivity.skinDialog.dismiss();

    // without a recognizer the voice button offers the Google app on the market
    clock.findViewById(R.id.fabNote).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
  }
}

/*
 * Checks which screen the launcher opens. launch() builds ZAlarmActivity, requires it to finish at
 * once, and builds whatever activity it started, using that same intent. The tests tell apart the
 * alarm list, which has two tabs by default, from ClockActivity, which opens once the
 * zzzalarmStartFromList preference is false. Method order is fixed by name.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the default is read before the other test changes it
public class LaunchTest {

  /** Runs the launcher as the system does and returns the activity it opened, already created. */
  static ActivityController<?> launch() {
    // setup() runs create through resume, so the launcher has already made its choice and finished
    // by the next line.
    ZAlarmActivity launcher = Robolectric.buildActivity(ZAlarmActivity.class).setup().get();
    assertTrue("the trampoline finishes", launcher.isFinishing());
    Intent next = shadowOf(launcher).getNextStartedActivity();
    assertNotNull(next);
    Class<?> target;
    try {
      // The target class is resolved from the intent's component, so the helper follows whichever
      // activity the launcher chose.
      target = Class.forName(next.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
    @SuppressWarnings("unchecked")
    ActivityController<?> opened = Robolectric.buildActivity((Class<android.app.Activity>) target, next).setup();
    return opened;
  }

  @Test
  public void opensTheAlarmListByDefault() {
    ActivityController<?> opened = launch();
    TabHostActivity tabs = (TabHostActivity) opened.get();
    // The tag of the current tab is read from the tab host itself, not from the action bar.
    assertEquals("alarms", ((TabHost) tabs.findViewById(R.id.tabhost)).getCurrentTabTag());
    // the lite version (the default) hides the profiles tab: alarms and settings
    assertEquals(2, tabs.getSupportActionBar().getTabCount());
  }

  @Test
  public void opensTheClockWhenNotStartingFromTheList() {
    // Committed before launch() so the launcher reads false when it decides where to go.
    PreferencesHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
        .putValueCommit("zzzalarmStartFromList", false, true);
    ActivityController<?> opened = launch();
    assertEquals(ClockActivity.class, opened.get().getClass());
  }
}

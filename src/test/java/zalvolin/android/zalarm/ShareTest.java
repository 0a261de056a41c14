/*
 * Robolectric tests of sharing a ringing alarm's proverb. proverbScreen rings an alarm with a text
 * row and opens the proverb tab. share registers fake ACTION_SEND handlers with the shadow package
 * manager and taps the share menu item. Depending on how many handlers exist, the result is a
 * toast, a direct start or a chooser dialog.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

  @Before
  public void freshPreferences() {
    AlarmListTest.resetStatics();
    // AsyncTasks run inline so any background work started by the ring finishes at once.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  /** An alarm ringing with a proverb, its tab open. */
  static AlarmActivityTabHost proverbScreen() {
    // Only the text after the colon is expected to be sent.
    AlarmActivityTabHost screen = RingTest.ring(RingTest.row(), RingTest.row("text", "5:Early birds catch worms")).screen;
    screen.tabHost.setCurrentTabByTag("proverbiAlarmTab");
    ShadowLooper.idleMainLooper();
    return screen;
  }

  /** Installs apps that take shared text, then taps "share". */
  static void share(AlarmActivityTabHost screen, String... apps) {
    for (String app : apps) {
      ResolveInfo info = new ResolveInfo();
      info.activityInfo = new ActivityInfo();
      info.activityInfo.packageName = app;
      info.activityInfo.name = app + ".Share";
      info.nonLocalizedLabel = app;
      // Registrations add up in the shadow package manager, so repeated calls in one test extend
      // the same list of apps.
      shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }
    // Item 15 is the share menu item the helper's javadoc refers to.
    shadowOf(screen).clickMenuItem(15);
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void theProverbIsSentToTheAppChosenInTheList() {
    AlarmActivityTabHost screen = proverbScreen();
    share(screen, "com.mail", "com.chat");
    AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(2, chooser.getListView().getAdapter().getCount());
    // Position 1 is the second registered app, so the sent intent targets com.chat by package.
    chooser.getListView().performItemClick(null, 1, 1);
    Intent sent = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("com.chat", sent.getPackage());
    assertEquals("Early birds catch worms", sent.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void noAppGivesAnErrorAndASingleOneIsStartedDirectly() {
    AlarmActivityTabHost screen = proverbScreen();
    // With no handler, an error toast appears; once one app is registered, it is started directly
    // without a chooser.
    share(screen);
    assertEquals(screen.getString(R.string.errore), ShadowToast.getTextOfLatestToast());
    share(screen, "com.mail");
    assertEquals("com.mail", shadowOf(screen).getNextStartedActivity().getPackage());
  }
}

/*
 * Checks that the profile editor, opened from the profiles list, shows eight tabs and that each
 * one can be selected. openEditor() is shared with other tests that need an editor on a fresh
 * profile.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.fragments.OptionsProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

  @Before
  public void fresh() {
    AlarmListTest.resetStatics();
  }

  /** Taps the profile row in the profiles tab and starts the editor it asks for. */
  static ProfileTabHostActivity openEditor(String label) {
    // The fresh database holds only this profile, so it is row 0 of the list.
    ProfileListTest.insertProfile(label);
    ListView list = ProfileListTest.openProfiles();
    // The third argument is the adapter's row id, which the list passes on to its click listener.
    list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
    // The tabs activity starts the editor. Robolectric records the intent instead of launching it,
    // so the editor is built here from that intent.
    Intent open = shadowOf(AlarmListTest.tabs).getNextStartedActivity();
    ProfileTabHostActivity editor = Robolectric.buildActivity(ProfileTabHostActivity.class, open).setup().get();
    ShadowLooper.idleMainLooper();
    return editor;
  }

  @Test
  public void everyProfileTabOpens() {
    ProfileTabHostActivity editor = openEditor("Morning");
    // weather, post-it, pre-wake, RSS, horoscope, pills, TTS, options
    assertEquals(8, editor.getSupportActionBar().getTabCount());
    TabHost host = (TabHost) editor.findViewById(R.id.tabhost);
    for (int i = 0; i < 8; i++) {
      host.setCurrentTab(i);
      // Idling after each switch lets that tab's fragment be created before moving on.
      ShadowLooper.idleMainLooper();
    }
    boolean options = false;
    for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
      // A fragment only counts once its view exists, which shows the options tab was really built.
      options |= f instanceof OptionsProfileFragment && f.getView() != null;
    }
    assertTrue(options);
  }
}

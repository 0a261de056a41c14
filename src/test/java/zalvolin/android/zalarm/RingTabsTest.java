/*
 * Checks the tabs of the ringing screen. The test rings an alarm that has a profile with weather
 * and post-it enabled, and an alarm row carrying weather and text columns. text() then gathers
 * every string a tab's fragment shows, and the test looks for the expected parts. tab() is also
 * reused by HoroscopeTest.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.fragments.ClockWeatherFragment;
import zalvolin.android.zalarm.fragments.FeedRssFragment2;
import zalvolin.android.zalarm.fragments.PostItFragment;
import zalvolin.android.zalarm.fragments.ZodiacFragment;

@RunWith(RobolectricTestRunner.class)
public class RingTabsTest {

  /** All the text the view shows, list rows included. */
  static String text(View v) {
    // Each TextView adds its text and a newline, so the output can be searched by line or by its
    // end.
    if (v instanceof TextView) return ((TextView) v).getText() + "\n";
    StringBuilder s = new StringBuilder();
    // ListView is checked before the generic ViewGroup branch: its adapter renders every row,
    // including rows not laid out, while its children would only be the visible ones. Any other
    // kind of view adds nothing.
    if (v instanceof ListView && ((ListView) v).getAdapter() != null)
      for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++)
        s.append(text(((ListView) v).getAdapter().getView(i, null, (ViewGroup) v)));
    else if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
    return s.toString();
  }

  static String tab(AlarmActivityTabHost screen, String tag, Class<?> page) {
    // Switching by tag and idling lets the tab's fragment attach and fill its view.
    screen.tabHost.setCurrentTabByTag(tag);
    ShadowLooper.idleMainLooper();
    // The first fragment of the requested class is read, so only one such page is expected to
    // exist.
    for (Fragment f : screen.getSupportFragmentManager().getFragments())
      if (page.isInstance(f)) return text(f.getView());
    throw new AssertionError(tag + " shows no " + page.getSimpleName());
  }

  @Test
  public void eachTabShowsTheTextTheAlarmCarries() {
    ContentValues alarm = RingTest.row("temperature", "68", "weather_condition", "Sunny",
        "text", "3:Aries: a bright day for you||.||7:News|+|Rain tomorrow|+|Mon, 04 Mar 2024|!|||.||"); // the pills: PillsOfWisdomTest
    RingTest.Ringing r = RingTest.ring(RingTest.row("weather_enabled", 1, "city", "Rome",
        "postit_enabled", 1, "post_it_blob", "Buy milk|;0;|0"), alarm);
    // This profile and alarm row are expected to give four tabs.
    assertEquals(4, r.screen.getSupportActionBar().getTabCount());
    String weather = tab(r.screen, "clockWeatherAlarmTab", ClockWeatherFragment.class);
    assertTrue(weather, weather.contains("Rome") && weather.contains("20") && weather.contains("Sunny"));
    assertTrue(tab(r.screen, "postitAlarmTab", PostItFragment.class).contains("Buy milk"));
    assertTrue(tab(r.screen, "zodiacAlarmTab", ZodiacFragment.class).contains("a bright day for you"));
    String feed = tab(r.screen, "feedrssAlarmTab", FeedRssFragment2.class);
    // endsWith checks that the date is the last string shown in the feed tab.
    assertTrue(feed, feed.contains("News") && feed.contains("Rain tomorrow") && feed.endsWith("Mon, 04 Mar 2024\n"));
  }
}

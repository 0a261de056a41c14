/*
 * Drives the feed tab of the profile editor. It browses the feed catalogue dialog, filtered by
 * country and sorted by two spinners, and adds a user feed that is first verified against a local
 * server, then named, shared and selected. Each test saves the profile through
 * WeatherToneTest.saveAndRead and checks "feedrss_select", where each selected feed is a URL
 * followed by "|!|".
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zalvolin.android.zalarm.fragments.FeedRssFragment;

@RunWith(RobolectricTestRunner.class)
public class FeedRssTest {

  @org.junit.Before
  @org.junit.After
  public void freshPreferences() throws Exception {
    AlarmListTest.resetStatics();
    // Runs AsyncTask work inline on the calling thread, so catalogue loads and feed checks finish
    // before the next assertion.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  /** Opens the feed catalogue from the profile's feed tab: its list, loaded. */
  static ListView catalogue(ProfileTabHostActivity a) {
    // Clicks the download button on the FeedRssFragment view and idles, so the catalogue dialog
    // opens and fills its list.
    WeatherToneTest.fragment(a, FeedRssFragment.class).getView().findViewById(R.id.buttondownfeed).performClick();
    ShadowLooper.idleMainLooper();
    return ShadowDialog.getLatestDialog().findViewById(R.id.listViewNetRss);
  }

  static void pick(int spinner, int position) {
    ((Spinner) ShadowDialog.getLatestDialog().findViewById(spinner)).setSelection(position);
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void theCatalogueListsFeedsByCountryAndOrderAndAddsTheCheckedOnes() {
    ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.feedrss);
    ListView list = catalogue(a);
    String us = RingTabsTest.text(list); // the device's country, the most shared first
    assertTrue(us, us.indexOf("CNN Top Stories") < us.indexOf("NPR News") && !us.contains("BBC"));
    // Position 0 of the country spinner shows every country.
    pick(R.id.rssNetLangSpinner, 0); // all countries
    assertTrue(RingTabsTest.text(list).startsWith("BBC News"));
    // Position 2 of the order spinner sorts by name.
    pick(R.id.rssNetOrderSpinner, 2); // by name
    String all = RingTabsTest.text(list);
    assertTrue(all, all.startsWith("ANSA") && all.indexOf("Guardian World") < all.indexOf("Le Monde"));
    ((ViewGroup) list.getAdapter().getView(0, null, list)).findViewById(R.id.rssItemCheckbox).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // After the first row of the name-sorted list is ticked and the positive button pressed,
    // idling applies the selection.
    ShadowLooper.idleMainLooper();
    // Only the ticked feed is saved, its URL followed by the "|!|" separator.
    assertEquals("https://www.ansa.it/sito/ansait_rss.xml|!|", WeatherToneTest.saveAndRead(a).getAsString("feedrss_select"));
  }

  @Test
  public void aVerifiedFeedIsAddedSharedAndSelectedAndTheCatalogueListsIt() throws Exception {
    // Serves the Atom sample from ChainPreAlarmTest on a local port.
    HttpServer server = ChainPreAlarmTest.serve("/atom", ChainPreAlarmTest.ATOM); // the user's feed, anywhere
    try {
      String feed = ChainPreAlarmTest.url(server, "/atom");
      ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.feedrss);
      FeedRssFragment rss = WeatherToneTest.fragment(a, FeedRssFragment.class);
      rss.getView().findViewById(R.id.buttonaddfeed).performClick();
      AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
      ((EditText) add.findViewById(R.id.editTextRss)).setText(feed);
      // The negative button verifies the feed by reading it; the positive button then opens the
      // naming dialog.
      add.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // verify: reads the feed
      ShadowLooper.idleMainLooper();
      add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
      ((EditText) name.findViewById(R.id.rssTitleText)).setText("Harbour Blog");
      ((CheckBox) name.findViewById(R.id.rssShareCheckBox)).setChecked(true);
      ((Spinner) name.findViewById(R.id.rssLangSpinner)).setSelection(13); // the Netherlands
      name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      ShadowLooper.idleMainLooper();
      // Sharing reports success in a toast.
      assertEquals(a.getString(R.string.feedcondivisoconsuccesso), ShadowToast.getTextOfLatestToast());

      ListView list = catalogue(a);
      // Filtering the catalogue by the same country position, 13, lists the shared feed by name
      // and URL.
      pick(R.id.rssNetLangSpinner, 13);
      String nl = RingTabsTest.text(list);
      assertTrue(nl, nl.contains("Harbour Blog") && nl.contains(feed));
      ListView mine = rss.getView().findViewById(R.id.listViewFeed);
      ((ViewGroup) mine.getAdapter().getView(0, null, mine)).getChildAt(0).performClick(); // the row's switch selects it
      // Saving keeps only the user's feed selected.
      assertEquals(feed + "|!|", WeatherToneTest.saveAndRead(a).getAsString("feedrss_select"));
    } finally {
      // Stops the server even when an assertion fails, freeing its port.
      server.stop(0);
    }
  }
}

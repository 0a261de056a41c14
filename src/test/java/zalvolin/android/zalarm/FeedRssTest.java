package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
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

import zalvolin.android.zalarm.fragments.FeedRssFragment;

@RunWith(RobolectricTestRunner.class)
public class FeedRssTest {

  @org.junit.Before
  @org.junit.After
  public void freshPreferences() throws Exception {
    AlarmListTest.resetStatics();
  }

  @Test
  public void aVerifiedFeedIsAddedSelectedAndSaved() throws Exception {
    HttpServer server = ChainPreAlarmTest.serve("/atom", ChainPreAlarmTest.ATOM);
    try {
      String feed = ChainPreAlarmTest.url(server, "/atom");
      ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.feedrss);
      FeedRssFragment rss = WeatherToneTest.fragment(a, FeedRssFragment.class);
      rss.getView().findViewById(R.id.buttonaddfeed).performClick();
      AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
      ((EditText) add.findViewById(R.id.editTextRss)).setText(feed);
      add.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // verify: reads the feed
      for (int i = 0; i < 200 && !add.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled(); i++) {
        Thread.sleep(25);
        ShadowLooper.idleMainLooper();
      }
      assertTrue("the feed is valid", add.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
      add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
      ((EditText) name.findViewById(R.id.rssTitleText)).setText("Blog");
      ((CheckBox) name.findViewById(R.id.rssShareCheckBox)).setChecked(true); // share, in Italian
      ((Spinner) name.findViewById(R.id.rssLangSpinner)).setSelection(10);
      name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      ShadowLooper.idleMainLooper();

      ListView list = rss.getView().findViewById(R.id.listViewFeed);
      assertEquals(1, list.getAdapter().getCount());
      ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
      row.getChildAt(0).performClick(); // the row's switch selects the feed for this profile
      ContentValues saved = WeatherToneTest.saveAndRead(a);
      assertEquals(feed + "|!|", saved.getAsString("feedrss_select"));
    } finally {
      server.stop(0);
    }
  }
}

package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zalvolin.android.zalarm.model.MediaObject;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchTest {

  @org.junit.Before
  @org.junit.After
  public void freshState() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void aSearchedVideoIsTrimmedAndBecomesTheAlarmTone() {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    ProfileTabHostActivity editor = ToneChooserTest.openNewAlarm();
    IntentForResult toSearch = ToneChooserTest.pick(editor, R.id.buttonVideoDialog);
    VideoSearch search = Robolectric.buildActivity(VideoSearch.class, toSearch.intent).setup().get();
    ShadowLooper.idleMainLooper();

    AutoCompleteTextView box = search.findViewById(R.id.editTextYoutube);
    box.setText("wake up");
    ShadowLooper.idleMainLooper();
    assertEquals("suggested", "Wake Up Song - Morning Sunshine", box.getAdapter().getItem(0));
    search.findViewById(R.id.buttonsearchyoutube).performClick();
    ShadowLooper.idleMainLooper();
    ListView results = search.findViewById(R.id.listViewsearchyoutube);
    assertEquals(2, results.getAdapter().getCount());
    assertEquals("Rooster Wake Up Call", results.getAdapter().getItem(1));
    results.performItemClick(null, 1, 1);
    IntentForResult toTrim = shadowOf(search).getNextStartedActivityForResult();
    assertEquals(15, toTrim.requestCode);

    YoutubeEditor trim = Robolectric.buildActivity(YoutubeEditor.class, toTrim.intent).setup().get();
    shadowOf(android.os.Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    trim.findViewById(R.id.youtubebtnstart).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
    trim.findViewById(R.id.youtubebtnstop).performClick();
    trim.findViewById(R.id.youtubebtnselect).performClick();
    shadowOf(search).receiveResult(toTrim.intent, Activity.RESULT_OK, VideoAlarmTest.finish(trim));
    shadowOf(editor).receiveResult(toSearch.intent, Activity.RESULT_OK, VideoAlarmTest.finish(search));
    ShadowLooper.idleMainLooper();
    MediaObject tone = new MediaObject();
    tone.deserialize(ProfileTabHostActivity.alarmValues.getAsString("tone_default"));
    assertEquals("https://www.youtube.com/watch?v=pQ7nB2cYtR8", tone.url);
    assertEquals("Rooster Wake Up Call", tone.title);
    assertTrue(tone.startMillis >= 5000 && tone.startMillis < 6000);
    assertTrue(tone.endMillis >= 15000 && tone.endMillis < 16000);
  }
}

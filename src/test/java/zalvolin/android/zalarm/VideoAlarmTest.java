/*
 * Checks video tones. A YouTube video shared from its editor is played by an alarm whose tone asks
 * for shared videos. VideoSearch's device video tab asks for a permission when opened. VideoEditor
 * refuses an end before the start and returns the trimmed bounds. video builds a MediaObject with
 * a fixed title, and finish asserts that an activity ended with RESULT_OK and returns its result
 * intent.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.VideoView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class VideoAlarmTest {

  static MediaObject video(MediaType type, String url) {
    MediaObject v = new MediaObject();
    v.type = type;
    v.url = url;
    v.title = "Wake up song";
    return v;
  }

  /**
   * Fails unless the activity is finishing with RESULT_OK; returns the result intent for the
   * caller to read.
   */
  static Intent finish(Activity a) {
    assertTrue(a.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    return shadowOf(a).getResultIntent();
  }

  @Test
  public void aVideoSharedFromTheEditorIsPlayedByAnAlarmOfSharedVideos() {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    MediaObject mine = video(MediaType.videoYoutubeId, "https://www.youtube.com/watch?v=sunrise42");
    // The editor receives the object serialized in the "mediaObject" extra.
    YoutubeEditor trim = Robolectric.buildActivity(YoutubeEditor.class,
        new Intent().putExtra("mediaObject", mine.serialize())).setup().get();
    ((Toolbar) trim.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0); // "share"
    ShadowLooper.idleMainLooper();
    assertEquals(trim.getString(R.string.youtubecondivisoconsuccesso), ShadowToast.getTextOfLatestToast());

    // The tone is a serialized object of type videoYoutubeShare with an empty URL, so the URL that
    // plays must come from the shared videos.
    AlarmActivityTabHost screen = RingTest.ring(null,
        RingTest.row("tone_default", video(MediaType.videoYoutubeShare, "").serialize())).screen;
    ShadowLooper.idleMainLooper();
    assertEquals("the newest shared video plays", mine.url, screen.mediaObject.url);
    // The player must actually be playing, not only holding the right URL.
    assertTrue(screen.youTubePlayer.isPlaying());
  }

  @Test
  public void theDeviceVideoTabAsksForStorageFirst() {
    // Seeds the youtubehistory preference with one serialized video before the screen opens.
    PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putValueCommit("youtubehistory",
        video(MediaType.videoYoutubeId, "https://www.youtube.com/watch?v=abc123").serialize(), true);
    VideoSearch search = Robolectric.buildActivity(VideoSearch.class).setup().get();
    // Tab 1 is the device video tab, whose fragment carries the tag "video".
    search.getSupportActionBar().selectTab(search.getSupportActionBar().getTabAt(1));
    ShadowLooper.idleMainLooper();
    assertTrue(search.getSupportFragmentManager().findFragmentByTag("video").isAdded());
    // Only checks that some permission was requested, not which one.
    org.junit.Assert.assertNotNull(shadowOf(search).getLastRequestedPermission());
  }

  @Test
  public void theVideoEditorKeepsTheEndAfterTheStart() {
    MediaObject local = video(MediaType.videoUri, "content://media/external/video/media/3");
    VideoEditor trim = Robolectric.buildActivity(VideoEditor.class,
        new Intent().putExtra("mediaObject", local.serialize())).setup().get();
    VideoView player = trim.findViewById(R.id.video_view);
    // Trace: start at 8000 ms; a stop at 3000 is refused and endMillis stays 0; a stop at 12000 is
    // accepted; select then finishes with 8000..12000.
    player.seekTo(8000);
    trim.findViewById(R.id.youtubebtnstart).performClick();
    player.seekTo(3000);
    trim.findViewById(R.id.youtubebtnstop).performClick();
    assertEquals("an end before the start is refused", 0, trim.mediaObject.endMillis);
    player.seekTo(12000);
    trim.findViewById(R.id.youtubebtnstop).performClick();
    trim.findViewById(R.id.youtubebtnselect).performClick();
    MediaObject result = new MediaObject();
    // The result is read back from the same "mediaObject" extra the editor was given.
    result.deserialize(finish(trim).getStringExtra("mediaObject"));
    assertEquals(8000, result.startMillis);
    assertEquals(12000, result.endMillis);
    assertEquals(local.url, result.url);
  }
}

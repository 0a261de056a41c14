/*
 * Checks two rules of the ringing screen and the alarm list. Messages that the ringing screen
 * queues before it is registered with the service are all delivered, in order, once registration
 * arrives. An alarm list row that is reused for another alarm drops the weather tint when that
 * alarm's profile has weather off. A recording Messenger captures the delivery order, and the
 * adapter is handed an already bound row to force reuse.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;

/** Rules the job tests do not reach: the ringing screen's message queue and the alarm list's recycled rows. */
@RunWith(RobolectricTestRunner.class)
public class SlipRulesTest {

  @Before
  public void fresh() {
    AlarmListTest.resetStatics();
  }

  @Test
  public void everyQueuedMessageReachesTheServiceInOrder() {
    RingTest.Ringing r = RingTest.ring(null);
    List<Integer> got = new ArrayList<>();
    // Swaps in a messenger whose main-looper handler records each message's what, so the delivery
    // order can be compared afterwards.
    r.screen.serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message m) {
        got.add(m.what);
      }
    });
    // Queues 101, 102 and 103 while the screen is still unregistered; the values only need to be
    // distinct and ordered.
    for (int what = 101; what <= 103; what++) r.screen.pendingMessages.add(Message.obtain(null, what));
    // Messenger.send posts to the handler's queue, so the main looper must be idled before the
    // recorded list is complete.
    AlarmActivityTabHost.handler.handleMessage(Message.obtain(null, 1)); // registered with the service
    ShadowLooper.idleMainLooper();
    assertEquals(Arrays.asList(101, 102, 103), got);
  }

  @Test
  public void aRecycledRowShowsAFeatureThatIsOffUntinted() {
    ContentResolver cr = AlarmListTest.app().getContentResolver();
    // Weather is 1 on the first pass and 0 on the second, so the weather-on alarm gets 7:00 and
    // the weather-off alarm gets 8:00. Each alarm gets its own profile, and the tinted row is
    // expected at position 0.
    for (int weather = 1; weather >= 0; weather--) {
      long profile = ContentUris.parseId(cr.insert(ProfileContract.CONTENT_URI, RingTest.row("label", "P", "weather_enabled", weather)));
      cr.insert(AlarmTable.CONTENT_URI, RingTest.row("label", "A", "date", (8 - weather) + ":00:0", "active", 0,
          "snooze", 300, "volume", 3, "vibration", 0, "id_profile", profile, "id_repetition", 0));
    }
    ListView list = AlarmListTest.openList();
    View on = list.getChildAt(0);
    assertNotNull(((ImageView) on.findViewById(R.id.ImageWeather)).getColorFilter());
    // Passes the tinted row as the view to reuse, so the adapter must clear the filter itself; a
    // stale tint would survive otherwise.
    View off = list.getAdapter().getView(1, on, list);
    assertNull(((ImageView) off.findViewById(R.id.ImageWeather)).getColorFilter());
  }
}

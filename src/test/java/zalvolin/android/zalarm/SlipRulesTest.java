package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Rules the job tests do not reach: the ringing screen's message queue. */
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
    r.screen.serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message m) {
        got.add(m.what);
      }
    });
    for (int what = 101; what <= 103; what++) r.screen.pendingMessages.add(Message.obtain(null, what));
    AlarmActivityTabHost.handler.handleMessage(Message.obtain(null, 1)); // registered with the service
    ShadowLooper.idleMainLooper();
    assertEquals(Arrays.asList(101, 102, 103), got);
  }
}

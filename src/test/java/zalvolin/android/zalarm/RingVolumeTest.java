/*
 * Robolectric tests of how a ringing alarm handles volume: the volume keys, a gradual fade-in and
 * the super alarm. Each test starts a ring through RingTest.ring. It then reads either the alarm
 * stream of the shadowed AudioManager or the service's media player. Where the change comes from
 * timed work, the test polls with short sleeps and idles the main looper between them.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class RingVolumeTest {

  /**
   * Running the reset both before and after a test keeps static state from leaking into the next
   * test class as well as into the next test.
   */
  @Before
  @After
  public void defaultSettings() {
    AlarmListTest.resetStatics();
  }

  /**
   * Under Robolectric this is the shadowed audio service, so stream volumes set by the code under
   * test can be read straight back.
   */
  static AudioManager audio() {
    return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
  }

  @Test
  public void volumeKeysChangeTheAlarmVolumeOrSnooze() {
    RingTest.Ringing r = RingTest.ring(null);
    // The ring leaves the alarm stream at 5, and one volume-up press is expected to raise it by
    // exactly one step to 6.
    assertEquals("the alarm's volume", 5, audio().getStreamVolume(AudioManager.STREAM_ALARM));
    r.screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    assertEquals(6, audio().getStreamVolume(AudioManager.STREAM_ALARM));

    // With volDown stored as 1, the down key is expected to end the ring instead of lowering the
    // volume: the snooze button is hidden and the service no longer holds a player.
    PreferencesHelper.getInstance(r.screen).putValueCommit("volDown", 1, true);
    r.screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    // The key's effect on the screen and the service is posted, so the looper must run before the
    // asserts.
    ShadowLooper.idleMainLooper();
    assertEquals(View.GONE, r.screen.snoozeButton.getVisibility());
    assertEquals(null, r.service.get().mediaPlayer);
  }

  @Test
  public void gradualVolumeStartsLowAndRises() throws Exception {
    // Gradual volume is enabled with a tempo of 300, and a file tone is given so a MediaPlayer is
    // created.
    RingTest.Ringing r = RingTest.ring(RingTest.row("musica_sveglia_graduale_enabled", 1,
        "musica_sveglia_graduale_tempo", 300), RingTest.row("tone", "/sdcard/Music/song.mp3"));
    assertTrue(r.service.get().mediaPlayer.isPlaying());
    float start = shadowOf(r.service.get().mediaPlayer).getLeftVolume();
    assertTrue("starts low: " + start, start < 0.2f);
    // The loop polls up to 50 times at 100 ms (about 5 s) and stops as soon as the player's left
    // volume rises above the start; the assert after it fails if the volume never rose.
    for (int w = 0; w < 50 && shadowOf(r.service.get().mediaPlayer).getLeftVolume() <= start; w++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(shadowOf(r.service.get().mediaPlayer).getLeftVolume() > start);
  }

  @Test
  public void superAlarmPlaysAtMaximumAndAsksBeforeStopping() throws Exception {
    // A super alarm with tempo 0 is expected to push the alarm stream to its maximum without
    // waiting.
    RingTest.Ringing r = RingTest.ring(RingTest.row("super_sveglia_enabled", 1, "super_sveglia_tempo", 0,
        "super_sveglia_tone", "maxalarm.mp3"));
    int max = audio().getStreamMaxVolume(AudioManager.STREAM_ALARM);
    // The same bounded poll as above, waiting until the stream reaches the maximum the shadow
    // reports.
    for (int w = 0; w < 50 && audio().getStreamVolume(AudioManager.STREAM_ALARM) < max; w++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(max, audio().getStreamVolume(AudioManager.STREAM_ALARM));
    assertTrue(r.service.get().mediaPlayer.isPlaying());
    // Stop does not end a super alarm at once; after idling, the test only checks that a
    // confirmation dialog is showing.
    r.screen.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    Dialog ask = ShadowDialog.getLatestDialog();
    assertTrue("stopping a super alarm needs a confirmation", ask != null && ask.isShowing());
  }
}

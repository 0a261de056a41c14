package zalvolin.android.zalarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: runs the launcher in Robolectric and tells which screen opened. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() {
    // The printed class name and title are the whole output. Nothing is asserted.
    android.app.Activity screen = LaunchTest.launch().get();
    System.out.println("ZAlarm started: " + screen.getClass().getSimpleName() + " is open ("
        + screen.getTitle() + ")");
  }
}

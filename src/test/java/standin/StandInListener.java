package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in server in each test JVM (surefire's listener, see the pom). */
public class StandInListener extends RunListener {

  @Override
  public void testRunStarted(Description description) throws Exception {
    StandInServer.start();
  }
}

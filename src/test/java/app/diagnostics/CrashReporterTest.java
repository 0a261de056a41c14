package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvolin.android.zalarm.R;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

  private HttpServer server;
  /**
   * Each entry holds the request method, the X-Report-Key header and the body decoded as UTF-8.
   */
  private final BlockingQueue<String[]> received = new ArrayBlockingQueue<String[]>(64);

  @Before
  public void startServer() throws Exception {
    // ZAlarmApplication started the reporter with R.string.SENTRY_URL, which points at this machine
    URL sentry = new URL(RuntimeEnvironment.getApplication().getString(R.string.SENTRY_URL));
    // Binds to the host and port of the configured report URL, so the reporter's requests arrive
    // here; the port must be free.
    server = HttpServer.create(new InetSocketAddress(sentry.getHost(), sentry.getPort()), 0);
    server.createContext(sentry.getPath(), exchange -> {
      InputStream in = exchange.getRequestBody();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // Reads until end of stream, so the whole report is captured before it is queued.
      for (int n; (n = in.read(buf)) > 0; ) {
        body.write(buf, 0, n);
      }
      received.add(new String[] {exchange.getRequestMethod(),
          exchange.getRequestHeaders().getFirst("X-Report-Key"), body.toString("UTF-8")});
      // A length of -1 means the response has no body.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
  }

  @After
  public void stopServer() {
    // Stops at once, so the port is free for the next test.
    server.stop(0);
  }

  @Test
  public void loggedExceptionReachesTheEndpointWithBuildAndRuntimeInfo() throws Exception {
    CrashReporter.logException(new IllegalStateException("boom"));

    // reports that other code logged earlier may still arrive first
    String[] request;
    JSONObject report;
    do {
      // Waits up to 10 s for each report; null means none came in time.
      request = received.poll(10, TimeUnit.SECONDS);
      assertNotNull("no report arrived", request);
      // The body must be a JSON object, or the test fails here.
      report = new JSONObject(request[2]);
    } while (!"boom".equals(report.optString("message")));
    assertEquals("POST", request[0]);
    // The key header carries the SENTRY_DSN string resource unchanged.
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.SENTRY_DSN), request[1]);
    assertEquals("java.lang.IllegalStateException", report.getString("exception"));
    assertEquals("boom", report.getString("message"));
    // Tied to the build's version name and code; these expectations must change along with them.
    assertEquals("2.1.6", report.getString("appVersion"));
    JSONObject build = report.getJSONObject("buildInfo");
    assertEquals(44, build.getInt("BuildConfig.VERSION_CODE"));
    assertEquals("zalvolin.android.zalarm", build.getString("BuildConfig.APPLICATION_ID"));
    assertTrue(build.has("Build.MODEL"));
    JSONObject runtime = report.getJSONObject("runtimeInfo");
    // A positive maxMemory shows the runtime section is filled in, not merely present.
    assertTrue(runtime.getLong("Runtime.maxMemory") > 0);
    assertTrue(runtime.has("MemoryInfo.availMem"));
  }
}

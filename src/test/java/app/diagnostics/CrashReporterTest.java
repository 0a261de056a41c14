package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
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

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

  private HttpServer server;
  private final BlockingQueue<String[]> received = new ArrayBlockingQueue<String[]>(4);

  @Before
  public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/api/report", exchange -> {
      InputStream in = exchange.getRequestBody();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) {
        body.write(buf, 0, n);
      }
      received.add(new String[] {exchange.getRequestMethod(),
          exchange.getRequestHeaders().getFirst("X-Report-Key"), body.toString("UTF-8")});
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  @Test
  public void loggedExceptionReachesTheEndpointWithBuildAndRuntimeInfo() throws Exception {
    String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/report";
    CrashReporter.start(RuntimeEnvironment.getApplication(), uri, "test-key", "2.1.6", 44,
        "zalvolin.android.zalarm", "release", false);

    CrashReporter.logException(new IllegalStateException("boom"));

    String[] request = received.poll(10, TimeUnit.SECONDS);
    assertNotNull("no report arrived", request);
    assertEquals("POST", request[0]);
    assertEquals("test-key", request[1]);
    JSONObject report = new JSONObject(request[2]);
    assertEquals("java.lang.IllegalStateException", report.getString("exception"));
    assertEquals("boom", report.getString("message"));
    assertEquals("2.1.6", report.getString("appVersion"));
    JSONObject build = report.getJSONObject("buildInfo");
    assertEquals(44, build.getInt("BuildConfig.VERSION_CODE"));
    assertEquals("zalvolin.android.zalarm", build.getString("BuildConfig.APPLICATION_ID"));
    assertTrue(build.has("Build.MODEL"));
    JSONObject runtime = report.getJSONObject("runtimeInfo");
    assertTrue(runtime.getLong("Runtime.maxMemory") > 0);
    assertTrue(runtime.has("MemoryInfo.availMem"));
  }
}

/*
 * Runs the pre-alarm chain of ProfileService end to end against a local HTTP server that serves
 * one RSS feed and one Atom feed. The helpers build a profile and save it with an alarm through
 * the content resolver, then find the ProfileService start that AlarmManager holds for that alarm.
 * runChain starts the service with that intent, waits for ProfileService.chainThread and checks
 * that the service stopped itself. The test then reads the text the chain wrote into the alarm row
 * and the STOP intent sent by the weather condition.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.SharedLibUtils;

@RunWith(RobolectricTestRunner.class)
public class ChainPreAlarmTest {

  /**
   * Resets statics both before and after each test, so the services started and preferences set
   * here do not reach other tests.
   */
  @org.junit.Before
  @org.junit.After
  public void freshState() {
    AlarmListTest.resetStatics();
  }

  /**
   * One RSS item and one Atom entry with distinct dates, so the merged order can be checked; the
   * RSS description holds escaped bold markup.
   */
  static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
      + "<item><title>Old</title><description>&lt;b&gt;first&lt;/b&gt;</description>"
      + "<pubDate>Mon, 01 Jan 2024 08:00:00 +0000</pubDate></item></channel></rss>";
  static final String ATOM = "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Blog</title>"
      + "<entry><title>New</title><summary>second</summary><updated>2024-02-01T08:00:00Z</updated></entry></feed>";

  /**
   * Counts requests to every server built by serve; it is static and is not reset in this class,
   * so it keeps growing across tests.
   */
  static final java.util.concurrent.atomic.AtomicInteger hits = new java.util.concurrent.atomic.AtomicInteger();

  /** A local server answering each path with its text (path, body, path, body...); counts requests in hits. */
  static HttpServer serve(String... pathsAndBodies) throws Exception {
    // Port 0 lets the system pick a free port, which url reads back; only the loopback address is
    // bound.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Arguments come in pairs, path then body; an odd count throws ArrayIndexOutOfBoundsException
    // when it reads the last path's body.
    for (int i = 0; i < pathsAndBodies.length; i += 2) {
      byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
      // Each handler sends its fixed UTF-8 body with status 200 and the exact length; requests to
      // a path with no context, such as /gone, get an error response from the server.
      server.createContext(pathsAndBodies[i], x -> {
        hits.incrementAndGet();
        x.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        x.sendResponseHeaders(200, body.length);
        x.getResponseBody().write(body);
        x.close();
      });
    }
    server.start();
    return server;
  }

  static String url(HttpServer server, String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /** A profile as the app creates it, with the pills of wisdom off (their servers are not here). */
  static ContentValues profile() {
    ContentValues p = SharedLibUtils.createProfileValues(RuntimeEnvironment.getApplication(), true);
    p.put("kamasutra_enabled", 0);
    p.put("proverbi_enabled", 0);
    p.put("biscotto_enabled", 0);
    p.put("now_language", 1);
    return p;
  }

  /** Saves an alarm in two hours with this profile; returns the pre-alarm start AlarmManager holds for it. */
  static Intent scheduleAlarmWith(ContentValues p) {
    // Inserts the profile, takes its new id from the returned URI and saves an alarm that uses it.
    return scheduleAlarmFor(ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(ProfileContract.CONTENT_URI, p)));
  }

  static Intent scheduleAlarmFor(long profileId) {
    // Inserting the alarm row built by RingTest.alarm is what makes AlarmManager hold the start
    // that scheduledStart looks for.
    return scheduledStart(ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
        .insert(AlarmTable.CONTENT_URI, RingTest.alarm(profileId, 2))));
  }

  static Intent scheduledStart(long alarmId) {
    Application app = RuntimeEnvironment.getApplication();
    Intent start = null;
    // Scans all scheduled alarms and keeps the last one whose saved intent targets ProfileService
    // with this alarm's _id; other services scheduled for the alarm are ignored.
    for (ShadowAlarmManager.ScheduledAlarm a
        : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      Intent i = shadowOf(a.operation).getSavedIntent();
      // The null check skips implicit intents, which have no component.
      if (i.getComponent() != null && i.getComponent().getClassName().equals(ProfileService.class.getName())
          && i.getExtras().getInt("_id") == alarmId)
        start = i;
    }
    assertNotNull("the pre-alarm service is scheduled", start);
    assertEquals("zalvolin.android.zalarm.action.START", start.getAction());
    // Drains every service the insert already started, so later getNextStartedService calls only
    // see what the chain starts.
    while (shadowOf(app).getNextStartedService() != null) { }
    return start;
  }

  /** Starts the service as AlarmManager does and waits for the end of its chain. */
  static ProfileService runChain(Intent start) throws InterruptedException {
    // Builds the service with the scheduled intent and delivers one start command with startId 1,
    // as AlarmManager would.
    ProfileService service = Robolectric.buildService(ProfileService.class, start).create().startCommand(0, 1).get();
    // The chain runs on its own thread; join waits up to 20 seconds and also returns if the thread
    // is still running then.
    ProfileService.chainThread.join(20000);
    // Runs what the chain posted to the main thread, so the service's own stop is recorded before
    // the assertion.
    ShadowLooper.idleMainLooper();
    assertTrue("the service stops when the chain ends", shadowOf(service).isStoppedBySelf());
    return service;
  }

  @Test
  public void scheduledServiceRunsTheChainWritesTheAlarmAndStops() throws Exception {
    HttpServer server = serve("/rss", RSS, "/atom", ATOM);
    try {
      Application app = RuntimeEnvironment.getApplication();
      ContentValues p = profile();
      p.put("feedrss_cond", 1);
      // an unreachable feed is skipped
      p.put("feedrss_select", url(server, "/rss") + "|!|" + url(server, "/gone") + "|!|" + url(server, "/atom") + "|!|");
      p.put("weather_cond", 1);
      p.put("blob", "0|!|true|!|true|!|false|!|false|!|false|!|"); // wake only if sunny
      Intent start = scheduleAlarmWith(p);
      // The _id extra of the scheduled start is the alarm's row id, used to read the row and to
      // match the STOP intent.
      int alarmId = start.getExtras().getInt("_id");
      runChain(start);

      // Reads only the text column of this alarm's row.
      Cursor c = app.getContentResolver().query(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + alarmId),
          new String[] {"text"}, null, null, null);
      assertTrue(c.moveToFirst());
      // feeds merged newest first, html stripped; then the weather condition (not sunny) removes the alarm
      assertEquals("7:New|+|second|+|2024-02-01T08:00:00Z|??|Old|+|first|+|Mon, 01 Jan 2024 08:00:00 +0000|!|||.||",
          c.getString(0));
      c.close();
      // The first service started after scheduledStart drained the queue must be the STOP for this
      // alarm.
      Intent stop = shadowOf(app).getNextStartedService();
      assertNotNull("the condition step stops the alarm", stop);
      assertEquals("zalvolin.android.zalarm.action.STOP", stop.getAction());
      assertEquals(alarmId, stop.getExtras().getInt("_id"));
    } finally {
      // Stopping with delay 0 frees the port even when an assertion fails.
      server.stop(0);
    }
  }
}

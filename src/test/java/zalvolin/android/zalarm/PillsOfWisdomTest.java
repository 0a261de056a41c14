/*
 * Tests for the three "pills" of a profile: the proverbi, biscotto and kamasutra flags. They cover
 * the switch in the profile screen, the pre-alarm chain fetching the texts and spending one free
 * use each, and the plugin handshake with its Messenger reply. They also cover the pay tabs shown
 * once the free-use counters reach zero. Profiles are opened, saved, scheduled, chained and rung
 * through helpers of WeatherToneTest, ChainPreAlarmTest, RingTest and RingTabsTest. Preferences
 * are reset through ChainPreAlarmTest.freshState both before and after every test, so counters
 * changed here do not reach other tests.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zalvolin.android.zalarm.fragments.BiscottoFragment;
import zalvolin.android.zalarm.fragments.KamaSutraFragment;
import zalvolin.android.zalarm.fragments.MarketPayFragment;
import zalvolin.android.zalarm.fragments.PayFragment;
import zalvolin.android.zalarm.fragments.ProverbFragment;
import zalvolin.android.zalarm.fragments.VariousProfileFragment;
import zalvolin.android.zalarm.horoscope.AuthStep;
import zalvolin.android.zalarm.horoscope.BaseStep;
import zalvolin.android.zalarm.horoscope.NowAuthStep;
import zalvolin.android.zalarm.horoscope.NowKeyAuthStep;
import zalvolin.android.zalarm.horoscope.WeatherStep;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class PillsOfWisdomTest {

  @org.junit.Before
  @org.junit.After
  public void freshPreferences() throws Exception {
    // Running as both @Before and @After leaves preferences clean for whichever test class runs
    // next.
    new ChainPreAlarmTest().freshState();
  }

  static ContentValues pills() {
    ContentValues p = ChainPreAlarmTest.profile(); // in English
    // All three pill flags on, so the chain has a step for each.
    p.put("proverbi_enabled", 1);
    p.put("biscotto_enabled", 1);
    p.put("kamasutra_enabled", 1);
    return p;
  }

  @Test
  public void switchingAProverbOnIsSavedAndTheTitleShowsTheFreeUses() {
    ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.pilloledisaggezza);
    VariousProfileFragment pills = WeatherToneTest.fragment(a, VariousProfileFragment.class);
    // The title counts the free uses left; a fresh counter starts at 40, the same default read
    // back below.
    assertTrue(((TextView) pills.getView().findViewById(R.id.proverbiTitle)).getText().toString().contains("(40 "));
    // One click turns only the proverb switch on; the read-back row shows the biscotto flag still
    // 0.
    pills.getView().findViewById(R.id.proverbiProfileSwitch).performClick();
    ContentValues row = WeatherToneTest.saveAndRead(a);
    assertEquals(1, (int) row.getAsInteger("proverbi_enabled"));
    assertEquals(0, (int) row.getAsInteger("biscotto_enabled"));
  }

  @Test
  public void thePreAlarmFetchesThePillsTheRingingTabsShowUsingAFreeUseEach() throws Exception {
    Intent start = ChainPreAlarmTest.scheduleAlarmWith(pills());
    ChainPreAlarmTest.runChain(start);
    AlarmActivityTabHost screen = RingTest.ring(start.getExtras().getInt("_id")).screen;
    assertTrue(RingTabsTest.tab(screen, "proverbiAlarmTab", ProverbFragment.class).contains("The early bird catches the worm."));
    assertTrue(RingTabsTest.tab(screen, "biscottoAlarmTab", BiscottoFragment.class).contains("A pleasant surprise is waiting"));
    String kama = RingTabsTest.tab(screen, "kamaAlarmTab", KamaSutraFragment.class);
    assertTrue(kama, kama.contains("THE LOTUS") && kama.contains("Sitting face to face"));
    ImageView picture = screen.findViewById(R.id.imageViewkama);
    // The picture loads asynchronously, so the check polls until a drawable is set.
    AlarmListTest.waitUntil(() -> picture.getDrawable() != null);
    assertNotNull("the position's picture is loaded", picture.getDrawable());
    // Each counter falls from 40 to 39: one free use per pill fetched.
    for (String counter : new String[] {"nowp", "nowb", "nowk"})
      assertEquals(counter, 39, PreferencesHelper.getInstance(screen).get(counter, 40));
  }

  @Test
  public void withThePluginItsSignedRequestIsRefusedAndNoProverbShows() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo plugin = new PackageInfo();
    plugin.packageName = app.getString(R.string.pkgPluginNOW);
    // Installing a package with the plugin's name makes the app take the plugin path instead of
    // the free-use path.
    shadowOf(app.getPackageManager()).installPackage(plugin);
    ContentValues p = ChainPreAlarmTest.profile();
    p.put("proverbi_enabled", 1);
    Intent start = ChainPreAlarmTest.scheduleAlarmWith(p);
    Robolectric.buildService(ProfileService.class, start).create().startCommand(0, 1);
    // the plugin's service is asked for its signature and answers with one
    for (int i = 0; i < 500 && ProfileService.chainThread.getState() != Thread.State.WAITING; i++) Thread.sleep(10);
    // The request to the plugin has the action "<plugin package>.ACCESS" and carries a Messenger
    // under "handler" for the answer.
    Intent ask = shadowOf(app).getNextStartedService();
    assertEquals(plugin.packageName + ".ACCESS", ask.getAction());
    Message reply = Message.obtain();
    // arg1 = 1 marks a positive answer, with made-up "plugin-sign", "plugin-resp" and "plugin-pvc"
    // strings in the data bundle.
    reply.arg1 = 1;
    Bundle signature = new Bundle();
    for (String key : new String[] {"sign", "resp", "pvc"}) signature.putString(key, "plugin-" + key);
    reply.setData(signature);
    ((Messenger) ask.getParcelableExtra("handler")).send(reply);
    // Dispatches the reply to the Messenger's handler on the main looper so the waiting step is
    // woken.
    ShadowLooper.idleMainLooper();
    ProfileService.chainThread.join(60000); // the app tries seven times, five seconds apart
    ShadowLooper.idleMainLooper();
    // A refused request adds no pill tab, leaving the ring screen with a single tab.
    assertEquals("only the clock tab", 1, RingTest.ring(start.getExtras().getInt("_id")).screen.getSupportActionBar().getTabCount());
  }

  @Test
  public void aPluginThatAnswersBeforeTheStepWaitsDoesNotHangIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    for (int name : new int[] {R.string.pkgPluginNOW, R.string.pkgPluginWeather}) {
      PackageInfo plugin = new PackageInfo();
      plugin.packageName = app.getString(name);
      shadowOf(app.getPackageManager()).installPackage(plugin);
    }
    // access that earlier chains of this process left on would send the steps to the server
    ReflectionHelpers.setStaticField(AuthStep.class, "pluginEnabled", false);
    ReflectionHelpers.setStaticField(NowAuthStep.class, "nowEnabled", false);
    ReflectionHelpers.setStaticField(NowKeyAuthStep.class, "nowEnabled", false);
    // Each step runs on its own daemon thread, so a step that never wakes cannot keep the test JVM
    // alive.
    for (BaseStep step : new BaseStep[] {new AuthStep(app), new NowAuthStep(app), new NowKeyAuthStep(app), new WeatherStep(app)}) {
      // Every step class must declare its own private "lock" field, since getDeclaredField does
      // not look at superclasses.
      Field lock = step.getClass().getDeclaredField("lock");
      lock.setAccessible(true);
      Thread chain = new Thread(() -> step.execute(new AlarmChanges()));
      chain.setDaemon(true);
      Intent ask = null;
      // while the lock is held here, the step is stopped just before its wait: the plugin's
      // "no" comes in that moment
      synchronized (lock.get(step)) {
        chain.start();
        // Polls up to 50 × 10 ms for the step's request while still holding its lock, so any
        // answer lands before the step can wait.
        for (int i = 0; i < 50 && (ask = shadowOf(app).getNextStartedService()) == null; i++) Thread.sleep(10);
        if (ask != null) answer(ask);
      }
      // If no request came while the lock was held, polling goes on for up to 5 s more and answers
      // whenever it arrives.
      for (int i = 0; i < 500 && ask == null; i++) {
        Thread.sleep(10);
        if ((ask = shadowOf(app).getNextStartedService()) != null) answer(ask);
      }
      // The step must finish within 5 s of the early answer; a step that waits for a notify that
      // already happened would still be alive.
      chain.join(5000);
      assertFalse(step.getClass().getSimpleName(), chain.isAlive());
    }
  }

  static void answer(Intent ask) throws Exception {
    ((Messenger) ask.getParcelableExtra("handler")).send(Message.obtain());
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void usedUpFreeUsesWithoutPluginShowThePayTabsAndSkipTheServer() throws Exception {
    PreferencesHelper prefs = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    // Zero free uses for every pill and for the weather, committed at once so the screens opened
    // next read them.
    for (String counter : new String[] {"nowp", "nowb", "nowk", "weather"})
      prefs.putValueCommit(counter, 0, true);
    ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.pilloledisaggezza);
    // the pay tab leads to the plugin's store page (no store on this device)
    WeatherToneTest.fragment(a, PayFragment.class).getView().findViewById(R.id.buttonGoMarket).performClick();
    // The test device has no store, so the click ends in the "store not found" toast.
    assertEquals(a.getString(R.string.storenontrovato), ShadowToast.getTextOfLatestToast());
    // The static tabHost is switched to the weather tab by its label; idling lets the fragment be
    // created before it is looked up.
    ProfileTabHostActivity.tabHost.setCurrentTabByTag(a.getString(R.string.meteo));
    ShadowLooper.idleMainLooper();
    WeatherToneTest.fragment(a, MarketPayFragment.class);
    // With no free uses and no plugin, runChain's step list must be empty.
    assertTrue("the pre-alarm chain has no pill step",
        ChainPreAlarmTest.runChain(ChainPreAlarmTest.scheduleAlarmWith(pills())).chain.isEmpty());
  }
}

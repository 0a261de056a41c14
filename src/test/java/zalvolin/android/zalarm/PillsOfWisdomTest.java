package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zalvolin.android.zalarm.fragments.MarketPayFragment;
import zalvolin.android.zalarm.fragments.PayFragment;
import zalvolin.android.zalarm.fragments.VariousProfileFragment;
import zalvolin.android.zalarm.horoscope.AuthStep;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class PillsOfWisdomTest {

  @org.junit.Before
  @org.junit.After
  public void freshPreferences() throws Exception {
    new ChainPreAlarmTest().freshState();
  }

  @Test
  public void switchingAProverbOnIsSavedAndTheTitleShowsTheFreeUses() {
    ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.pilloledisaggezza);
    VariousProfileFragment pills = WeatherToneTest.fragment(a, VariousProfileFragment.class);
    assertTrue(((TextView) pills.getView().findViewById(R.id.proverbiTitle)).getText().toString().contains("(40 "));
    pills.getView().findViewById(R.id.proverbiProfileSwitch).performClick();
    ContentValues row = WeatherToneTest.saveAndRead(a);
    assertEquals(1, (int) row.getAsInteger("proverbi_enabled"));
    assertEquals(0, (int) row.getAsInteger("biscotto_enabled"));
  }

  @Test
  public void usedUpFreeUsesWithoutPluginShowThePayTabsAndSkipTheServer() throws Exception {
    PreferencesHelper prefs = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    for (String counter : new String[] {"nowp", "nowb", "nowk", "weather"})
      prefs.putValueCommit(counter, 0, true);
    ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.pilloledisaggezza);
    // the pay tab leads to the plugin's store page (no store on this device)
    WeatherToneTest.fragment(a, PayFragment.class).getView().findViewById(R.id.buttonGoMarket).performClick();
    assertEquals(a.getString(R.string.storenontrovato), ShadowToast.getTextOfLatestToast());
    ProfileTabHostActivity.tabHost.setCurrentTabByTag(a.getString(R.string.meteo));
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    WeatherToneTest.fragment(a, MarketPayFragment.class);

    AlarmChanges changes = new AlarmChanges();
    new AuthStep(a).execute(changes);
    assertEquals("no proverb is fetched", "", changes.text);
    ContentValues p = ChainPreAlarmTest.profile();
    p.put("proverbi_enabled", 1);
    p.put("biscotto_enabled", 1);
    p.put("kamasutra_enabled", 1);
    assertTrue("the pre-alarm chain has no pill step",
        ChainPreAlarmTest.runChain(ChainPreAlarmTest.scheduleAlarmWith(p)).chain.isEmpty());
  }
}

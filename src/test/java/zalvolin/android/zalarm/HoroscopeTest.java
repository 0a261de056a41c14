package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import zalvolin.android.zalarm.fragments.ZodiacProfileFragment;
import zalvolin.android.zalarm.horoscope.HoroscopeTask;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

  static String parse(String parser, String page) throws Exception {
    Method m = HoroscopeTask.class.getDeclaredMethod(parser, String.class);
    m.setAccessible(true);
    return (String) m.invoke(new HoroscopeTask(0), page);
  }

  @Test
  public void pickedSignIsSavedAndTheSitePagesAreParsed() throws Exception {
    ProfileTabHostActivity a = WeatherToneTest.openProfile(ChainPreAlarmTest.profile(), R.string.oroscopo);
    ZodiacProfileFragment zodiac = WeatherToneTest.fragment(a, ZodiacProfileFragment.class);
    zodiac.getView().findViewById(R.id.zodiacSettingsLayout).performClick();
    ListView signs = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    signs.performItemClick(signs.getChildAt(4), 4, 4);
    ShadowLooper.idleMainLooper();
    ContentValues row = WeatherToneTest.saveAndRead(a);
    assertEquals("Leo", row.getAsString("zodiac"));
    assertEquals(1, (int) row.getAsInteger("zodiac_enabled"));

    // the sites' replies (their hosts are fixed, so the pages are given as text)
    assertEquals("<p>Love is near.", parse("parseOroscopoOggi",
        "<html><h2>Oroscopo di oggi</h2><p>Love is near.<div>ad</div>"));
    assertEquals("You'll win", parse("parseBlockHoroscope",
        "<div><p class=\"block-horoscope-text\">You&rsquo;ll win</p></div>"));
    assertEquals("Bom dia", parse("parseContentPrevisione",
        "<div class=\"content-previsao\"><article><p><i>Hoje</i>Bom dia</p></article>"));
    assertEquals("", parse("parseTextLine", "<html>nothing here</html>"));
  }
}

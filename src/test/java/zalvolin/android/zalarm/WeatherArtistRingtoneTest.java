package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import zalvolin.android.zalarm.fragments.WeatherProfileFragment;
import zalvolin.android.zalarm.horoscope.RingtoneStep;
import zalvolin.android.zalarm.horoscope.WeatherStep;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.LabelPair;
import zalvolin.android.zalarm.model.MediaGroup;

/** Ringtone of the day: an artist's ringtone as the tone for a weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherArtistRingtoneTest {

  @org.junit.Before
  @org.junit.After
  public void freshPreferences() throws Exception {
    AlarmListTest.resetStatics();
  }

  @Test
  public void artistChosenForSunIsSavedAndPassedOnByTheWeatherStep() throws Exception {
    ContentValues p = ChainPreAlarmTest.profile();
    p.put("ringtone_enabled", 1);
    p.put("ringtone_list_artist", "Queen|!|Muse|!|");
    ProfileTabHostActivity a = WeatherToneTest.openProfile(p, R.string.meteo);
    WeatherToneTest.fragment(a, WeatherProfileFragment.class).getView()
        .findViewById(R.id.weatherProfileSunLayout).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    ListView artists = ShadowDialog.getLatestDialog().findViewById(R.id.listViewArtistiRing);
    artists.performItemClick(artists.getAdapter().getView(1, null, artists), 1, 1);
    assertEquals("ARTISTARINGTONE:Muse", WeatherToneTest.saveAndRead(a).getAsString("sunTone"));

    HttpServer server = ChainPreAlarmTest.serve("/w",
        "{\"weather\":[{\"main\":\"Clear\",\"icon\":\"01d\"}],\"main\":{\"temp\":290}}");
    try {
      WeatherStep step = new WeatherStep(a.getApplicationContext());
      step.settings = new MediaGroup();
      step.settings.title = ChainPreAlarmTest.url(server, "/w");
      LabelPair clear = new LabelPair();
      clear.name = "Clear";
      clear.value = "ARTISTARINGTONE:Muse";
      step.settings.items.add(clear);
      AlarmChanges changes = new AlarmChanges();
      step.execute(changes);
      assertEquals("the artist goes to the ringtone step", "Muse", changes.vibration);
      assertEquals("", changes.tone);
    } finally {
      server.stop(0);
    }
    // the ringtone step then reads audiko.net (fixed host): its mp3 link extraction
    Method mp3 = RingtoneStep.class.getDeclaredMethod("extractMp3Url", String.class);
    mp3.setAccessible(true);
    assertEquals("//cdn.audiko.net/m.mp3", mp3.invoke(new RingtoneStep(0), "<a href=\"/p?mp3=//cdn.audiko.net/m.mp3&id=1\">"));
  }
}

/*
 * Checks that a weather profile can use an artist's ringtone as the sun tone. A profile is built
 * with weather, a typed city and an artist list. The second artist is picked from the sun tone
 * dialog, and the saved sunTone holds that artist. The pre-alarm chain is then run for an alarm of
 * this profile. Ringing must play the mp3 linked from that artist's ringtone page.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import zalvolin.android.zalarm.fragments.WeatherProfileFragment;

/** Ringtone of the day: an artist's ringtone from audiko.net as the tone for a weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherArtistRingtoneTest {

  /**
   * Runs before and after, so the preferences and statics this test changes do not reach others.
   */
  @org.junit.Before
  @org.junit.After
  public void freshPreferences() throws Exception {
    AlarmListTest.resetStatics();
  }

  @Test
  public void onASunnyDayTheAlarmRingsTheRingtoneOfTheArtistChosenForSun() throws Exception {
    ContentValues p = ChainPreAlarmTest.profile();
    // a city typed by name, as the wizard saves it (sunny in the stand-in's data)
    p.put("weather_enabled", 1);
    p.put("weather_sound_cond", 1);
    p.put("city", "Rome");
    p.put("cityCode", "q=Rome");
    p.put("ringtone_enabled", 1);
    // The artists are stored as one string split by |!|: Queen, then Muse.
    p.put("ringtone_list_artist", "Queen|!|Muse|!|");
    ProfileTabHostActivity a = WeatherToneTest.openProfile(p, R.string.meteo);
    WeatherToneTest.fragment(a, WeatherProfileFragment.class).getView()
        .findViewById(R.id.weatherProfileSunLayout).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    ShadowLooper.idleMainLooper();
    ListView artists = ShadowDialog.getLatestDialog().findViewById(R.id.listViewArtistiRing);
    // Position 1 is Muse, the second artist in the stored list.
    artists.performItemClick(artists.getAdapter().getView(1, null, artists), 1, 1);
    ContentValues saved = WeatherToneTest.saveAndRead(a);
    assertEquals("ARTISTARINGTONE:Muse", saved.getAsString("sunTone"));

    // The chain returns the profile state whose id is the alarm to ring.
    int id = ChainPreAlarmTest.runChain(ChainPreAlarmTest.scheduleAlarmFor(saved.getAsLong("_id"))).profileState.id;
    RingTest.Ringing r = RingTest.ring(id);
    assertEquals("the mp3 linked from the page of Muse's ringtone", DataSource.toDataSource("https://audiko.net/mp3/muse-uprising.mp3"),
        shadowOf(r.service.get().mediaPlayer).getDataSource());
  }
}

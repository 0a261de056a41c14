/*
 * Checks the weather part of a profile in two tests. The first covers choosing a city by name in
 * WeatherCityActivity, setting a time shift, and saving. The second covers what the pre-alarm
 * chain does at alarm time: it reads the weather, picks the rain tone, moves the alarm, spends
 * free uses, and shows the weather on the ringing screen. openProfile inserts a profile and opens
 * it on a tab, fragment finds a shown fragment by type, and saveAndRead saves through the back key
 * and reads the row back. WeatherArtistRingtoneTest uses these helpers too.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import zalvolin.android.zalarm.fragments.ClockWeatherFragment;
import zalvolin.android.zalarm.fragments.WeatherProfileFragment;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.ui.numberpicker.NumberPicker;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class WeatherToneTest {

  @org.junit.Before
  @org.junit.After
  public void freshPreferences() throws Exception {
    // Resets the shared chain state before and after each test, so scheduled alarms and counters
    // start clean.
    new ChainPreAlarmTest().freshState();
  }

  /** Saves a profile and opens it in the profile editor as the profile list does, on the given tab. */
  static ProfileTabHostActivity openProfile(ContentValues profile, int tab) {
    // Inserted directly through the provider, so the editor opens a stored profile.
    long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
        .insert(ProfileContract.CONTENT_URI, profile));
    Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileTabHostActivity.class)
        .putExtra("_id", -1).putExtra("profiles_id", (int) id);
    ProfileTabHostActivity a = Robolectric.buildActivity(ProfileTabHostActivity.class, i).setup().get();
    // The tab host is static; its tabs are tagged with the string of the given resource.
    ProfileTabHostActivity.tabHost.setCurrentTabByTag(a.getString(tab));
    ShadowLooper.idleMainLooper();
    return a;
  }

  /**
   * Returns the first attached fragment of the type, or fails the test if none is shown.
   */
  static <T extends Fragment> T fragment(ProfileTabHostActivity a, Class<T> type) {
    for (Fragment f : a.getSupportFragmentManager().getFragments())
      if (type.isInstance(f)) return type.cast(f);
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  /** Back with changes, "save": returns the saved profile row. */
  static ContentValues saveAndRead(ProfileTabHostActivity a) {
    // Back with changes shows a confirm dialog; its positive button saves.
    a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    // The id comes from the editor's static profile values, which hold the saved row's id.
    Cursor c = a.getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI,
        ProfileTabHostActivity.profileValues.getAsString("_id")), ProfileContract.PROJECTION, null, null, null);
    assertTrue(c.moveToFirst());
    ContentValues row = ProfileContract.toContentValues(c);
    c.close();
    return row;
  }

  @Test
  public void aCityFoundByNameInThePickerIsSavedWithTheWeatherOn() throws Exception {
    ProfileTabHostActivity a = openProfile(ChainPreAlarmTest.profile(), R.string.meteo);
    WeatherProfileFragment weather = fragment(a, WeatherProfileFragment.class);
    // The title shows 40, the default of the "weather" counter that the second test sees drop to
    // 38.
    assertTrue(((TextView) weather.getView().findViewById(R.id.textViewTitlePay)).getText().toString().contains("(40 "));
    // Turning weather on opens the city picker for a result.
    weather.getView().findViewById(R.id.weatherProfileSwitch).performClick();
    Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
    WeatherCityActivity cities = Robolectric.buildActivity(WeatherCityActivity.class, picker).setup().get();
    // The picker's layout holds the search box as child 0 and the result list as child 1.
    ViewGroup layout = (ViewGroup) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
    EditText name = (EditText) layout.getChildAt(0);
    name.setText("rome");
    name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // Waits up to 20 seconds for the city search to finish.
    cities.searchTask.get(20, TimeUnit.SECONDS);
    ShadowLooper.idleMainLooper();
    ListView found = (ListView) layout.getChildAt(1);
    // The GPS row is always first, so Rome is at position 1.
    assertEquals("the GPS row and Rome", 2, found.getCount());
    found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
    // Hands the picker's result back to the editor as the system would.
    shadowOf(a).receiveResult(picker, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    ShadowLooper.idleMainLooper();
    weather.getView().findViewById(R.id.weatherProfileDateSunLayout).performClick(); // shift: -180..180
    android.support.v7.app.AlertDialog shift = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    ((NumberPicker) shift.findViewById(R.id.num_picker)).setValue(-30);
    shift.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    ContentValues row = saveAndRead(a);
    assertEquals("Rome, Lazio, Italy", row.getAsString("city"));
    // A city found by name is stored as a lat/lon query.
    assertEquals("lat=41.8933&lon=12.4829", row.getAsString("cityCode"));
    assertEquals(1, (int) row.getAsInteger("weather_enabled"));
    // The blob starts with the shift, then the flag for the sun condition.
    assertTrue("sunny: 30 minutes earlier", row.getAsString("blob").startsWith("-30|!|true"));
  }

  @Test
  public void atAlarmTimeTheWeatherThereSetsTheToneMovesTheAlarmAndShowsOnTheRingingScreen() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String rainTone = "content://media/internal/audio/media/12";
    ContentValues p = ChainPreAlarmTest.profile();
    // the GPS row's place, near London; rain's tone; 30 min earlier if it does not rain, else at the set time
    p.put("weather_enabled", 1);
    p.put("weather_gps", 1);
    // The city label is the GPS string, and the coordinates are fixed near London.
    p.put("city", app.getString(R.string.prendogpsqui));
    p.put("cityCode", "lat=51.51&lon=-0.13");
    p.put("weather_sound_cond", 1);
    p.put("rainTone", rainTone);
    p.put("weather_cond", 1);
    // The blob opens with the -30 shift, followed by the per-weather flags.
    p.put("blob", "-30|!|false|!|false|!|true|!|false|!|false|!||??|0|!|true|!|true|!|true|!|true|!|true|!|");
    Intent start = ChainPreAlarmTest.scheduleAlarmWith(p);
    // The start is 7 minutes of pre-alarm plus the 30-minute shift: 37 × 60000 = 2220000 ms.
    assertEquals("pre-alarm 7 + 30 min before the set time", 37 * 60000L, start.getExtras().getLong("date"));
    int id = start.getExtras().getInt("_id");
    // The service wakeup is kept to measure how far the chain moves it.
    long early = RingTest.scheduledService(id).getTriggerAtMs();
    ChainPreAlarmTest.runChain(start);
    Intent next = ChainPreAlarmTest.scheduledStart(id);
    // Rain moves the chain to weather block 1.
    assertEquals("it rains there: the next block", 1, next.getExtras().getInt("numerostepcondizionitempo"));
    // Since it rains, the wakeup moves 30 minutes later, back to the set time.
    assertEquals("rings at the set time", 30 * 60000L, RingTest.scheduledService(id).getTriggerAtMs() - early);
    ChainPreAlarmTest.runChain(next);
    // Two chain runs each spend one free use: 40 becomes 38.
    assertEquals("a free use for each", 38, PreferencesHelper.getInstance(app).get("weather", 40));

    RingTest.Ringing r = RingTest.ring(id);
    assertEquals(DataSource.toDataSource(rainTone), shadowOf(r.service.get().mediaPlayer).getDataSource());
    String shown = RingTabsTest.tab(r.screen, "clockWeatherAlarmTab", ClockWeatherFragment.class);
    assertTrue(shown, shown.contains("London, United Kingdom") && shown.contains("Rain") && shown.contains("10\u00B0 C"));
    ImageView icon = r.screen.findViewById(R.id.alarmActivityWeatherImg);
    // Waits for the weather icon to load as a 50-pixel-wide bitmap before its height is checked.
    AlarmListTest.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 50);
    assertEquals("the icon of openweathermap.org", 50, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
  }
}

package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.fragments.WeatherProfileFragment;
import zalvolin.android.zalarm.horoscope.WeatherStep;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.LabelPair;
import zalvolin.android.zalarm.model.MediaGroup;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.ui.numberpicker.NumberPicker;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class WeatherToneTest {

  @org.junit.Before
  @org.junit.After
  public void freshPreferences() throws Exception {
    new ChainPreAlarmTest().freshState();
  }

  /** Saves a profile and opens it in the profile editor as the profile list does, on the given tab. */
  static ProfileTabHostActivity openProfile(ContentValues profile, int tab) {
    long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
        .insert(ProfileContract.CONTENT_URI, profile));
    Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileTabHostActivity.class)
        .putExtra("_id", -1).putExtra("profiles_id", (int) id);
    ProfileTabHostActivity a = Robolectric.buildActivity(ProfileTabHostActivity.class, i).setup().get();
    ProfileTabHostActivity.tabHost.setCurrentTabByTag(a.getString(tab));
    ShadowLooper.idleMainLooper();
    return a;
  }

  static <T extends Fragment> T fragment(ProfileTabHostActivity a, Class<T> type) {
    for (Fragment f : a.getSupportFragmentManager().getFragments())
      if (type.isInstance(f)) return type.cast(f);
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  /** Back with changes, "save": returns the saved profile row. */
  static ContentValues saveAndRead(ProfileTabHostActivity a) {
    a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    Cursor c = a.getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI,
        ProfileTabHostActivity.profileValues.getAsString("_id")), ProfileContract.PROJECTION, null, null, null);
    assertTrue(c.moveToFirst());
    ContentValues row = ProfileContract.toContentValues(c);
    c.close();
    return row;
  }

  @Test
  public void cityFromThePickerEnablesWeatherAndTheReplyPicksTheTone() throws Exception {
    ProfileTabHostActivity a = openProfile(ChainPreAlarmTest.profile(), R.string.meteo);
    WeatherProfileFragment weather = fragment(a, WeatherProfileFragment.class);
    assertTrue(((TextView) weather.getView().findViewById(R.id.textViewTitlePay)).getText().toString().contains("(40 "));
    weather.getView().findViewById(R.id.weatherProfileSwitch).performClick();
    Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(WeatherCityActivity.class.getName(), picker.getComponent().getClassName());
    weather.onActivityResult(0, Activity.RESULT_OK,
        new Intent().putExtra("city", "Rome").putExtra("cityCode", "q=Rome").putExtra("weather_gps", 0));
    weather.getView().findViewById(R.id.weatherProfileDateSunLayout).performClick(); // shift: -180..180
    android.support.v7.app.AlertDialog shift = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    ((NumberPicker) shift.findViewById(R.id.num_picker)).setValue(-30);
    shift.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    ContentValues row = saveAndRead(a);
    assertEquals("Rome", row.getAsString("city"));
    assertEquals(1, (int) row.getAsInteger("weather_enabled"));
    assertTrue("sunny: 30 minutes earlier", row.getAsString("blob").startsWith("-30|!|true"));

    HttpServer server = ChainPreAlarmTest.serve("/w",
        "{\"weather\":[{\"main\":\"Rain\",\"icon\":\"10d\"}],\"main\":{\"temp\":283.15}}");
    try {
      WeatherStep step = new WeatherStep(a.getApplicationContext());
      step.settings = new MediaGroup();
      step.settings.title = ChainPreAlarmTest.url(server, "/w");
      for (String[] t : new String[][] {{"Fair", "sun.mp3"}, {"Rain", "rain.mp3"}, {"Snow", "default ring"}}) {
        LabelPair p = new LabelPair();
        p.name = t[0];
        p.value = t[1];
        step.settings.items.add(p);
      }
      AlarmChanges changes = new AlarmChanges();
      step.execute(changes);
      assertEquals("Rain", changes.weatherCondition);
      assertEquals("rain.mp3", changes.tone);
      assertEquals(50f, Float.parseFloat(changes.temperature), 0.01f);
      assertEquals("http://openweathermap.org/img/w/10d.png", changes.weatherImageUrl);
      assertEquals("one free use spent", 39, PreferencesHelper.getInstance(a).get("weather", 40));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void anExpiredReplyEndsTheFreeUsesAndThenNothingIsFetched() throws Exception {
    HttpServer server = ChainPreAlarmTest.serve("/w", "expired");
    try {
      WeatherStep step = new WeatherStep(RuntimeEnvironment.getApplication());
      step.settings = new MediaGroup();
      step.settings.title = ChainPreAlarmTest.url(server, "/w");
      AlarmChanges changes = new AlarmChanges();
      step.execute(changes);
      assertEquals(0, PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).get("weather", 40));
      assertEquals("", changes.weatherCondition);
      int asked = ChainPreAlarmTest.hits.get();
      step.execute(changes);
      assertEquals("no free use left, no plugin: no request", asked, ChainPreAlarmTest.hits.get());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void aWeatherDelayWakesEarlierAndStartsThePreAlarmBeforeIt() {
    ContentValues p = ChainPreAlarmTest.profile();
    p.put("weather_enabled", 1);
    p.put("weather_cond", 1);
    p.put("blob", "-30|!|true|!|true|!|true|!|true|!|true|!|"); // always 30 min earlier
    Intent start = ChainPreAlarmTest.scheduleAlarmWith(p);
    assertEquals("pre-alarm 7 + 30 min before the set time", 37 * 60000L, start.getExtras().getLong("date"));
    long preAlarmAt = 0, ringAt = 0;
    for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      String target = String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent());
      if (target.contains(ProfileService.class.getName())) preAlarmAt = a.getTriggerAtMs();
      if (target.contains(AlarmService.class.getName())) ringAt = a.getTriggerAtMs();
    }
    assertEquals(7 * 60000L - 1000, ringAt - preAlarmAt);
  }
}

/*
 * Tests the first run. Accepting the EULA dialog stores "eula" and starts Wizard, a pager whose
 * pages set the skin and the weather place. Place choices are written straight into the profile
 * row whose id is Wizard.weatherId, and wizardProfile reads that row back. Typing a city sets city
 * and a "q=" cityCode. The GPS switch, with permission granted, stores "lat=…&lon=…" from the
 * newest fix and sets weather_gps to 1. The back button and a recreate both keep the pager's page.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

  @Before
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  static ContentValues wizardProfile() {
    // Reads only the three place columns of the wizard's profile row. moveToFirst expects that row
    // to exist. The cursor is closed once the row is copied.
    Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.withAppendedPath(
        ProfileContract.CONTENT_URI, Wizard.weatherId + ""), new String[] {"city", "cityCode", "weather_gps"}, null, null, null);
    c.moveToFirst();
    ContentValues v = new ContentValues();
    android.database.DatabaseUtils.cursorRowToContentValues(c, v);
    c.close();
    return v;
  }

  @Test
  public void acceptingTheEulaOpensTheWizardWhosePagesSetTheSkinAndTheWeatherPlace() {
    // AsyncTasks run inline, so their results are in place when each click returns.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    TabHostActivity tabs = (TabHostActivity) LaunchTest.launch().get();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(true, PreferencesHelper.getInstance(tabs).get("eula", false));
    Intent open = shadowOf(tabs).getNextStartedActivity();
    assertEquals(Wizard.class.getName(), open.getComponent().getClassName());
    ActivityController<Wizard> controller = Robolectric.buildActivity(Wizard.class, open).setup();
    Wizard w = controller.get();
    ShadowLooper.idleMainLooper();
    // The button bar is the third child of the pager's parent: child 0 is back and child 1 is
    // next, as used below.
    ViewGroup buttons = (ViewGroup) ((ViewGroup) Wizard.mPager.getParent()).getChildAt(2);

    buttons.getChildAt(1).performClick(); // next: the skin service's skins, newest first
    ShadowLooper.idleMainLooper();
    ListView skins = w.findViewById(R.id.listSkin);
    assertEquals("Glacier", skins.getItemAtPosition(0));
    // Clicking the first skin stores its position, 0, as themeClockSelected and moves the pager to
    // page 2. The default of 2 applies only if the key is missing.
    skins.performItemClick(null, 0, 0); // saved and applied, then on to the weather place
    ShadowLooper.idleMainLooper();
    assertEquals(0, PreferencesHelper.getInstance(w).get("themeClockSelected", 2));
    assertEquals(2, Wizard.mPager.getCurrentItem());
    assertEquals(w.getString(R.string.wizard_title2), w.getSupportActionBar().getTitle());
    ((EditText) w.findViewById(R.id.wizardCityTextEditText)).setText("Rome");
    // Editing the text writes the row at once, with no save step: "Rome" gives cityCode "q=Rome".
    assertEquals("Rome", wizardProfile().getAsString("city"));
    assertEquals("q=Rome", wizardProfile().getAsString("cityCode"));

    // GPS: permission given, network location known, then a newer fix
    Application app = RuntimeEnvironment.getApplication();
    // The permission is granted before the switch is clicked, so location can be used.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    Location here = new Location(LocationManager.NETWORK_PROVIDER);
    here.setLatitude(41.9);
    here.setLongitude(12.5);
    // The last known network location is set before the switch. The newer fix simulated below then
    // decides the stored coordinates.
    shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    w.findViewById(R.id.wizardGPSSwitch).performClick();
    Location now = new Location(LocationManager.NETWORK_PROVIDER);
    now.setLatitude(45.5);
    now.setLongitude(9.2);
    shadowOf(lm).simulateLocation(now);
    ShadowLooper.idleMainLooper();
    ContentValues p = wizardProfile();
    assertEquals(w.getString(R.string.prendogpsqui), p.getAsString("city"));
    // The stored coordinates come from the newer fix, 45.5/9.2, not from the last known 41.9/12.5.
    assertEquals("lat=45.5&lon=9.2", p.getAsString("cityCode"));
    assertEquals(1, (int) p.getAsInteger("weather_gps"));

    buttons.getChildAt(0).performClick(); // back
    ShadowLooper.idleMainLooper();
    assertEquals(1, Wizard.mPager.getCurrentItem());

    // turned, the wizard is built again on the same page
    controller.recreate();
    ShadowLooper.idleMainLooper();
    // Wizard.mPager is read again after recreate and still reports page 1.
    assertEquals(1, Wizard.mPager.getCurrentItem());
  }
}

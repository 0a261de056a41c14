/*
 * Builds a first-run setup screen entirely in code: a row of non-clickable radio buttons marks the
 * current step, a pager fills the remaining height, and back/next buttons sit below it. onCreate
 * stores the activity, pager and handler in static fields so the page classes can reach them, so
 * onCreate must run before anything else reads them. The pager's generated view id is saved and
 * restored so fragments rebuilt after recreation attach to the same container. Permission results
 * are forwarded to the static GPS helper, and its service is stopped on destroy. saveGpsWeather
 * writes a GPS position into the profile row chosen by weatherId through the content provider.
 */
package zalvolin.android.zalarm;

import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.GPSTracker;

/**
 * First-run wizard: six pages (tutorial, skin, city, ...) in a pager, a step indicator above and
 * back/next buttons below. Its state is static, shared with the page fragments and listeners.
 */
public class Wizard extends AppCompatActivity {

  /**
   * Set in onCreate and read by saveGpsWeather, so that method needs onCreate to have run first.
   */
  static AppCompatActivity activity;
  static ViewPager mPager;
  static Dialog dialog;
  static Handler handler;
  static GPSTracker permissionHelper;
  /**
   * Id of the profile the wizard sets up, found or created by ProfileInitTask.
   */
  public static int weatherId;

  /**
   * Ids of the step indicator buttons, one per page, as WizardPageListener looks them up.
   */
  private static final int[] STEP_IDS = { R.string.app_name, R.string.aprimarket, R.string.artista,
      R.string.artistainserito, R.string.ascolta, R.string.ascoltawebradio };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so it is in place when the window and action bar
    // are created.
    setTheme(R.style.Activity);
    super.onCreate(savedInstanceState);
    activity = this;
    handler = new Handler();

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);

    RadioGroup steps = new RadioGroup(this);
    steps.setOrientation(LinearLayout.HORIZONTAL);
    // Each string resource id is reused as a view id, which is how findViewById(R.string.app_name)
    // below reaches the first step; buttons are not clickable, so only code moves the check.
    for (int id : STEP_IDS) {
      RadioButton step = new RadioButton(this);
      step.setId(id);
      step.setClickable(false);
      steps.addView(step);
    }
    root.addView(steps);

    mPager = new ViewPager(this);
    // the fragment pager adds its pages to the container by id
    // the same id is kept across recreation so restored pages find their container
    mPager.setId(savedInstanceState != null && savedInstanceState.containsKey(PAGER_ID_KEY)
        ? savedInstanceState.getInt(PAGER_ID_KEY) : ViewCompat.generateViewId());
    // Zero height with weight 1 lets the pager take all vertical space left after the step row and
    // the button row.
    root.addView(mPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

    LinearLayout buttons = new LinearLayout(this);
    buttons.setOrientation(LinearLayout.HORIZONTAL);
    Button backButton = new Button(this);
    Button nextButton = new Button(this);
    // Zero width with equal weights splits the row evenly between the two buttons.
    buttons.addView(backButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    buttons.addView(nextButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    root.addView(buttons);
    setContentView(root);

    // page 0 bindings; WizardPageListener rebinds the buttons on every page change
    ((RadioButton) findViewById(R.string.app_name)).setChecked(true);
    getSupportActionBar().setTitle(getString(R.string.wizard_title0));
    backButton.setText(getString(R.string.wizardsalta));
    // On the first page the back button acts as skip and ends the wizard.
    backButton.setOnClickListener(new FinishWizardListener(this));
    nextButton.setText(getString(R.string.wizardprossimo));
    nextButton.setOnClickListener(new NextToPage1Listener(this));

    mPager.setAdapter(new WizardPagerAdapter(getSupportFragmentManager()));
    mPager.addOnPageChangeListener(new WizardPageListener(this, backButton, nextButton));

    new ProfileInitTask(this).execute();
  }

  /**
   * Bundle key for the pager's view id.
   */
  private static final String PAGER_ID_KEY = "wizardPagerId";

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The id is saved only when a pager exists; onCreate falls back to a fresh id when the key is
    // absent.
    if (mPager != null) {
      outState.putInt(PAGER_ID_KEY, mPager.getId());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results reach the helper only after a page has created it; until then only the superclass
    // handles them.
    if (permissionHelper != null) {
      permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the helper's service and clears the static reference, so a later wizard instance
    // starts without a stale helper.
    if (permissionHelper != null) {
      permissionHelper.stopService();
      permissionHelper = null;
    }
    super.onDestroy();
  }

  /**
   * Stores the position as the weather place of the wizard's profile (GPS mode).
   */
  static void saveGpsWeather(double lat, double lon) {
    // For example, lat 45.5 and lon 9.2 give cityCode "lat=45.5&lon=9.2", and weather_gps 1 marks
    // GPS mode.
    ContentValues values = new ContentValues();
    values.put("city", activity.getString(R.string.prendogpsqui));
    values.put("cityCode", "lat=" + lat + "&lon=" + lon);
    values.put("weather_gps", 1);
    // The row URI is CONTENT_URI with weatherId appended, so a weatherId of 3 updates ".../3".
    activity.getContentResolver().update(Uri.withAppendedPath(ProfileContract.CONTENT_URI, weatherId + ""), values, null, null);

    // The city field exists only while its page is in the view hierarchy; otherwise the lookup
    // returns null and only the stored row changes.
    View cityEdit = activity.findViewById(R.id.wizardCityTextEditText);
    if (cityEdit != null) {
      ((EditText) cityEdit).setText(activity.getString(R.string.prendogpsqui));
    }
  }
}

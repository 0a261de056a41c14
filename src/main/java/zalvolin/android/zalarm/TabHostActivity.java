/*
 * Main tabbed screen with pages for alarms, profiles and settings, the profiles page only outside
 * the lite version. onCreate creates or reuses three tagged fragments in one transaction,
 * registers the pages with TabPagerAdapter2, and builds matching action bar tabs whose icons and
 * listener depend on position. The start tab comes from a delayed switch when the "Spostatab"
 * extra is present, else from the tag in saved state, else updateFragmentVisibility shows the
 * current tab's fragment. An ACTION_SET_ALARM intent also inserts a new alarm row into AlarmTable.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TabHost;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import zalvolin.android.zalarm.fragments.AlarmListContainerFragment;
import zalvolin.android.zalarm.fragments.GeneralSettingsFragment;
import zalvolin.android.zalarm.fragments.ProfileListHostFragment;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import app.diagnostics.CrashReporter;

public class TabHostActivity extends AppCompatActivity {

	/**
	 * Static and reassigned on each onCreate; onSaveInstanceState reads its current tab tag.
	 */
	static TabHost tabHost;
	/**
	 * profilesFragment stays null in the lite version, which is why every use in
	 * updateFragmentVisibility checks it for null.
	 */
	private Fragment alarmsFragment, profilesFragment, settingsFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Activity);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tabs_pager);



        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // We check that the fragment is null
        alarmsFragment = manager.findFragmentByTag("alarms");
        if ((alarmsFragment == null)) {
            // We need to create a new fragment
            alarmsFragment = new ClockMenuFragment1();
            transaction.add(alarmsFragment, "alarms");
        }
        if (!(SharedLibUtils.isLiteVersion(this.getApplicationContext()))) {
        profilesFragment = manager.findFragmentByTag("profiles");
            if ((profilesFragment == null)) {
                // We need to create a new fragment
                profilesFragment = new ClockMenuFragment2();
                transaction.add(profilesFragment, "profiles");
            }
        }
        settingsFragment = manager.findFragmentByTag("settings");
        if (settingsFragment == null) {
            // We need to create a new fragment
            settingsFragment = new ClockMenuFragment8();
            transaction.add(settingsFragment, "settings");
        }
        // Commit the transactions
        transaction.commit();


        // The up arrow is shown only when the screen was not started from the list.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        if (SharedLibUtils.startedFromList(getApplicationContext())) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();

        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        // With a limit of 2, up to two pages on each side of the current one stay alive, so all
        // three pages remain loaded.
        mViewPager.setOffscreenPageLimit(2);

        TabPagerAdapter2 pagerAdapter = new TabPagerAdapter2(this,this,tabHost,mViewPager);


        // The order of the addTab calls sets the positions that the icon loop and the cases of
        // updateFragmentVisibility rely on.
        pagerAdapter.addTab(tabHost.newTabSpec("alarms").setIndicator("Alarms"), AlarmListContainerFragment.class, null);
        if (!(SharedLibUtils.isLiteVersion(this.getApplicationContext()))) {
        pagerAdapter.addTab(tabHost.newTabSpec("profiles").setIndicator("Profiles"), ProfileListHostFragment.class, null);
        }
        pagerAdapter.addTab(tabHost.newTabSpec("settings").setIndicator("Settings"), GeneralSettingsFragment.class, null);


        // Icons follow position: in the lite version index 0 gets alarms and index 1 settings,
        // otherwise 0 alarms, 1 group and 2 settings; any higher index gets the about icon.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ActionBar.Tab tab = this.getSupportActionBar().newTab();
            if ((SharedLibUtils.isLiteVersion(this.getApplicationContext()))) {
                if (i==0) {
                    tab.setIcon(R.drawable.ic_action_alarms);
                } else if (i==1) {
                    tab.setIcon(R.drawable.ic_action_settings);
                } else {
                    tab.setIcon(R.drawable.ic_action_about);
                }
            } else {
                if (i==0) {
                    tab.setIcon(R.drawable.ic_action_alarms);
                } else if (i==1) {
                    tab.setIcon(R.drawable.ic_action_group);
                } else if (i==2) {
                    tab.setIcon(R.drawable.ic_action_settings);
                } else {
                    tab.setIcon(R.drawable.ic_action_about);
                }
            }
            // The tag stores the tab's position for TabSelectedListener.
            tab.setTag(i);
            tab.setTabListener(new TabSelectedListener(this));
            this.getSupportActionBar().addTab(tab);
        }

        Bundle extras = getIntent().getExtras();
        // The "Spostatab" extra wins over saved state, and the switch is posted 1000 ms later
        // through TabSwitchRunnable instead of happening right away.
        if (extras != null && extras.containsKey("Spostatab")) {
            AppUtils.logDebug("WAD-TabHost", "ARRIVATO SPOSTA TAB");
            tabHost.postDelayed(new TabSwitchRunnable(this), 1000);
        } else if (savedInstanceState != null) {
            // Restores the tab by the tag that onSaveInstanceState stored under "tab".
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        } else {
                updateFragmentVisibility(tabHost.getCurrentTab());
            }

            //GESTISCO L'INTENT
            String action = getIntent().getAction();
            // This intent handling runs after whichever tab branch above was taken.
            if (null != action) {
                if (action.equals(AlarmClock.ACTION_SET_ALARM)) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        try {
                            int hour = getIntent().getIntExtra(AlarmClock.EXTRA_HOUR, -1);
                            int minutes = getIntent().getIntExtra(AlarmClock.EXTRA_MINUTES, -1);
                            // -1 is the default for a missing extra, so an alarm is inserted only
                            // when both hour and minutes were supplied.
                            if (hour != -1 && minutes != -1) {
                                ContentValues values = new ContentValues();
                                values.put("active", 1);
                                values.put("label", getString(R.string.sveglia) + " ");
                                // The tone starts as the system default alarm ringtone, and a
                                // non-empty stored music preference replaces it.
                                if (RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM) != null)
                                    values.put("tone_default", RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM).toString());
                                if (PreferencesHelper.getInstance(getApplicationContext()).get("valore_music_select_default", "").toString().length() > 0)
                                    values.put("tone_default", PreferencesHelper.getInstance(getApplicationContext()).get("valore_music_select_default", "").toString());
                                // The time is stored as hour and minutes formatted by
                                // AppUtils.decimalFormat, followed by ":0".
                                values.put("date", AppUtils.decimalFormat.format(hour) + ":" + AppUtils.decimalFormat.format(minutes) + ":0");
                                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                                // The current alarm stream volume is stored, with 0 raised to 1.
                                values.put("volume", streamVolume == 0 ? 1 : streamVolume);
                                values.put("snooze", 300);
                                values.put("vibration", 0);
                                values.put("id_profile", 0);
                                values.put("id_repetition", 0);
                                // The provider returns null when the insert fails, which shows the
                                // save error toast.
                                if (getContentResolver().insert(AlarmTable.CONTENT_URI, values) == null)
                                    Toast.makeText(this, getString(R.string.erroresalvataggio), Toast.LENGTH_SHORT).show();
                            } else {
                                int sdkVersion = Build.VERSION.SDK_INT;
                            }
                        } catch (Exception e) {
                            zalvolin.android.zalarm.log.AppUtils.logError("WAD-TabHost", "eccezzione", e);
                            CrashReporter.logException(e);
                        }
                    }
                } else if (action.equals(AlarmClock.ACTION_SET_TIMER)) {

                }
            }
	}

    /**
     * Shows the fragment for the given position, hides the others and sets the title. Position 1
     * means settings in the lite version and profiles otherwise, and position 2 is settings. Any
     * other position leaves visibility and title as they are, and the empty transaction is still
     * committed.
     */
    final void updateFragmentVisibility(int position) {
        AppUtils.logDebug("WAD-TabHost", "updateFragmentVisibility con numero " + position);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (position) {
            case 0:
                if (alarmsFragment != null) {
                    transaction.show(alarmsFragment);
                }
                if (profilesFragment!=null) {
                transaction.hide(profilesFragment);
                }
                if (settingsFragment != null) {
                    transaction.hide(settingsFragment);
                }
                getSupportActionBar().setTitle(R.string.listasveglie);
                break;
            case 1:
                if ((SharedLibUtils.isLiteVersion(this.getApplicationContext()))) {
                    if (settingsFragment != null) {
                        transaction.show(settingsFragment);
                    }
                    if (alarmsFragment != null) {
                        transaction.hide(alarmsFragment);
                    }
                    if (profilesFragment!=null) {
                    transaction.hide(profilesFragment);
                    }
                    getSupportActionBar().setTitle(R.string.opzioni);
                } else {
                    if (profilesFragment!=null) {
                    transaction.show(profilesFragment);
                    }
                    if (alarmsFragment != null) {
                        transaction.hide(alarmsFragment);
                    }
                    if (settingsFragment != null) {
                        transaction.hide(settingsFragment);
                    }
                    getSupportActionBar().setTitle(R.string.listaprofili);
                }
                break;
            case 2:
                if (settingsFragment != null) {
                    transaction.show(settingsFragment);
                }
                if (alarmsFragment != null) {
                    transaction.hide(alarmsFragment);
                }
                if (profilesFragment!=null) {
                    transaction.hide(profilesFragment);
                }
                getSupportActionBar().setTitle(R.string.opzioni);
                break;
        }
        transaction.commit();
    }
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current tab tag that onCreate uses to restore the tab.
		outState.putString("tab", tabHost.getCurrentTabTag()); //save the tab selected
	}

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets inflated views use its custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}

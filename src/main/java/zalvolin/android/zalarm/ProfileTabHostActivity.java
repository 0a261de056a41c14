/*
 * Hosts the editor for an alarm profile, and optionally for the alarm that uses it, as a row of
 * swipeable tabs mirrored in the action bar. onCreate checks installed plugin packages and
 * preferences to decide which tabs get real settings pages and which get purchase pages. It then
 * rebuilds the shared ContentValues, either from the saved instance state or from the launching
 * intent's extras, and calls populateProfileTabs to fill the pager adapter and create the action
 * bar tabs. The edited values, the activity, the pager and the adapter are all static, so the
 * static methods work on whichever instance last ran onCreate or onResume. On back, saveAlarm
 * calls saveProfile first, so the alarm row can point to the returned profile id, and then writes
 * the repetition and alarm rows through the content provider.
 */
package zalvolin.android.zalarm;

import app.diagnostics.CrashReporter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import zalvolin.android.zalarm.fragments.AlarmEditFragment;
import zalvolin.android.zalarm.fragments.WeatherProfileFragment;
import zalvolin.android.zalarm.fragments.MarketPayFragment;
import zalvolin.android.zalarm.fragments.PostItFragment2;
import zalvolin.android.zalarm.fragments.PresvegliaProfileFragment;
import zalvolin.android.zalarm.fragments.PluginPayFragment;
import zalvolin.android.zalarm.fragments.FeedRssFragment;
import zalvolin.android.zalarm.fragments.ZodiacProfileFragment;
import zalvolin.android.zalarm.fragments.VariousProfileFragment;
import zalvolin.android.zalarm.fragments.PayFragment;
import zalvolin.android.zalarm.fragments.TtsProfileFragment;
import zalvolin.android.zalarm.fragments.OptionsProfileFragment;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ProfileTabHostActivity extends AppCompatActivity {

	/**
	 * Set up in onCreate and shared with the static methods; its current tab tag is what
	 * onSaveInstanceState stores.
	 */
	public static TabHost tabHost;
	private static ViewPager pager;
	/**
	 * Holds the list of tab entries (mTabs) that cleanProfileTabs trims and populateProfileTabs
	 * appends to; its page count decides how many action bar tabs get created.
	 */
	private static ProfileTabPagerAdapter pagerAdapter;
	/**
	 * Tag of the tab that was current when state was saved; read in onCreate, applied at the end
	 * of populateProfileTabs and cleared in onDestroy, so it only carries over across a
	 * recreation.
	 */
	private static String currentTabTag;

	public static boolean hasWeatherPlugin = false;
	/**
	 * True when the weather plugin is installed or the weather preference is positive; picks the
	 * settings page over the purchase page and lets saveProfile count weather changes.
	 */
	private static boolean hasWeatherTab;
	/**
	 * Depends only on the pre-alarm plugin package being installed, with no preference fallback.
	 */
	private static boolean hasPreAlarmTab;
	public static boolean hasNowPlugin = false;
	private static boolean hasNuggetsTab;
	
	public static int initialProfileId = 0;
	
	// variabili usate dalle sottoschermate presenti nel gruppo tab
	public static ContentValues alarmValues;
	/**
	 * Null means no profile is being edited; when built in this class it carries _id, where 0 is
	 * the default profile filled by createProfileValues and a positive value is a stored row.
	 */
	public static ContentValues profileValues;
	/**
	 * Day flags day1 to day7 of the alarm's weekly repetition; created empty alongside alarmValues
	 * when an alarm id arrives in the extras.
	 */
	public static ContentValues repetitionValues;
	/**
	 * Snapshot of the stored profile row that saveProfile reads back to decide whether pre-alarm
	 * or weather settings changed.
	 */
	private static ContentValues savedProfileValues;
	
	public static WeatherProfileFragment weatherFragment;
	
	/**
	 * Latest instance, refreshed in onCreate and onResume; the static methods use it as their
	 * Context, content resolver and action bar owner.
	 */
	static AppCompatActivity activity;
	
	@Override
	protected void attachBaseContext(Context newBase) {
	    // Calligraphy wraps the base context so its font handling applies to views inflated by
	    // this activity.
	    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The type check below uses the view focused before the touch is dispatched, while the
		// bounds check uses the view focused after it.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		try {

			if (v instanceof EditText) {
				View w = getCurrentFocus();
				int scrcoords[] = new int[2];
				w.getLocationOnScreen(scrcoords);
				// Converts the raw screen point into the view's parent coordinates; for example, a
				// view at screen x 100 with left 20 and right 220, touched at raw x 350, gives x =
				// 350 + 20 - 100 = 270, which is past the right edge, so the keyboard is hidden.
				float x = ev.getRawX() + w.getLeft() - scrcoords[0];
				float y = ev.getRawY() + w.getTop() - scrcoords[1];

				// tocco fuori dal campo di testo: nasconde la tastiera
				if (ev.getAction() == MotionEvent.ACTION_UP
						&& (x < w.getLeft() || x >= w.getRight()
						|| y < w.getTop() || y > w.getBottom())) {

					try {
						// Failures while hiding the keyboard are swallowed, so the dispatch result
						// is still returned.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			// Any other failure in the check is reported, and the already computed dispatch result
			// is returned unchanged.
			CrashReporter.logException(e);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the static reference on the instance now in front, because the static methods
		// below act through it.
		activity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		AppUtils.logDebug("WAD-ProfileTabHost", "onCreate");
		
		// Setta il theme in base alla resource
		setTheme(R.style.Activity);

		// Must be set before populateProfileTabs runs further down, since that static method reads
		// strings, queries the provider and adds action bar tabs through it.
		activity = this;
		initialProfileId = -1;

		// Both plugin checks go by whether the package named in the string resources is installed.
		hasWeatherPlugin = SharedLibUtils.isPackageInstalled(this.getString(R.string.pkgPluginWeather), this.getApplicationContext());
		hasNowPlugin = SharedLibUtils.isPackageInstalled(this.getString(R.string.pkgPluginNOW), this.getApplicationContext());
		// se c'e' il plugin allora visualizzo sicuramente i tab, se non e' installato devo anche controllare nelle prefs
		hasWeatherTab = hasWeatherPlugin ? (boolean)true : ((int)PreferencesHelper.getInstance(this.getApplicationContext()).get("weather", 40) > 0);
		hasPreAlarmTab = SharedLibUtils.isPackageInstalled(this.getString(R.string.pkgPluginPrealarm), this.getApplicationContext());

		if (hasNowPlugin)
			hasNuggetsTab = true;
		else {
			// Without the plugin, the nuggets tab is offered when any one of the nowp, nowb or
			// nowk preferences is positive.
			boolean hasNuggetsPreferences = (int)PreferencesHelper.getInstance(this.getApplicationContext()).get("nowp", 40) > 0;
			hasNuggetsPreferences = hasNuggetsPreferences || ((int)PreferencesHelper.getInstance(this.getApplicationContext()).get("nowb", 40) > 0);
			hasNuggetsPreferences = hasNuggetsPreferences || ((int)PreferencesHelper.getInstance(this.getApplicationContext()).get("nowk", 40) > 0);

			hasNuggetsTab = hasNuggetsPreferences;
		}

		// recuperaggio i parametri settati all'esterno per modificare quelli puntati
		Bundle extras = getIntent().getExtras();

		// di default viene inizializzato tutto 
		int iProfileId = -1;
		
		// On recreation the edited values come from the bundle written by onSaveInstanceState
		// instead of from the extras, so edits not yet saved survive.
		if (savedInstanceState != null) {

			AppUtils.logDebug("WAD-ProfileTabHost", "**** profile recupero da savedInstanceState");
			currentTabTag = savedInstanceState.getString("tab");
			savedInstanceState.remove("tab");
			AppUtils.logDebug("WAD-ProfileTabHost", "**** profile recupero da savedInstanceState cvon tab " + currentTabTag);

			profileValues = savedInstanceState.getParcelable("profileValue");
			alarmValues = savedInstanceState.getParcelable("alarmValue");
			repetitionValues = savedInstanceState.getParcelable("repetitionValue");
			
			try {
				
				// The _id is read back as a string and parsed; if it is missing the id stays -1,
				// and if parsing fails the error is logged and the id also stays -1.
				iProfileId = profileValues.containsKey("_id") ? Integer.parseInt(profileValues.getAsString("_id")) : -1;
				
			} catch (Exception e) {
				AppUtils.logDebug("WAD-ProfileTabHost", "*** non ha funzionato");
				CrashReporter.logException(e);
			}
		}
		else {
			// ricavo il profileid dall'extra (per la visualizzazione dalla lista profili) per usarlo come chiave
			if (extras != null) {
				
				AppUtils.logDebug("WAD-ProfileTabHost", "**** inizializzo profileValue");
				iProfileId = -1;
				try {
					// A missing profiles_id extra yields -1.
					iProfileId = extras.getInt("profiles_id", -1);
				} catch (Exception e1) {
					CrashReporter.logException(e1);
					AppUtils.logError("WAD-ProfileTabHost", e1);
					iProfileId = 0;
				}
				AppUtils.logDebug("WAD-ProfileTabHost", "**** inizializzo profileValue " + iProfileId);

				// Three cases: 0 builds the default profile values, a positive id keeps only the
				// id (its label is read later in populateProfileTabs), and a negative id leaves no
				// profile to edit.
				if (iProfileId == 0) {
					// profilo di default
					profileValues = SharedLibUtils.createProfileValues(this.getApplicationContext(), false);
					profileValues.put("_id", 0);
				}
				else if (iProfileId > 0) {
					
					profileValues = new ContentValues();
					profileValues.put("_id", iProfileId);
					AppUtils.logDebug("WAD-ProfileTabHost", "inserito profileid " + iProfileId);
				}
				else {
					
					profileValues = null;
				}
				
				// An _id extra of 0 or more means an alarm is being edited or created together
				// with the profile; any other value clears the alarm and repetition values.
				if (extras != null && extras.getInt("_id", -1) >= 0) {
				
					alarmValues = new ContentValues();
					alarmValues.put("_id", extras.getInt("_id"));
					repetitionValues = new ContentValues();
					AppUtils.logDebug("WAD-ProfileTabHost", "inserito alarmId " + alarmValues.getAsInteger("_id"));
				}
				else {
	
					alarmValues = null;
					repetitionValues = null;
				}
				
				AppUtils.logDebug("WAD-ProfileTabHost", "*** profileid " + extras.getInt("profiles_id", -1) + " e alarmid " + extras.getInt("_id", -1));
			}

			// il profileid viene riletto dagli extras al momento di popolare i tab
			iProfileId = -1;
		}

		// Everything above only touches static fields, so it does not depend on the layout
		// inflated from here on.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tabs_pager);
		// The custom action bar view holds the edit text with id actionbarEditText, which
		// saveAlarm focuses when the alarm label is blank.
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setCustomView(R.layout.actionbar_edittext);

		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Tab navigation mode is needed because populateProfileTabs mirrors each pager page as an
		// action bar tab.
		activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();

		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the visible page alive.
		pager.setOffscreenPageLimit(1);
		// The adapter is given the tab host and the pager, so later addTab calls feed both.
		pagerAdapter = new ProfileTabPagerAdapter(this, this, tabHost, pager);

		// se extras contiene l'id di una sveglia allora sono in modifica, bisogna elaborare la chiave come sveglia
		if (extras != null && extras.getInt("_id", -1) >= 0) {

			// Tab per la sveglia
			pagerAdapter.addTab(tabHost.newTabSpec(this.getString(R.string.sveglia)).setIndicator(this.getString(R.string.sveglia)), AlarmEditFragment.class, extras);
		}

		AppUtils.logDebug("WAD-ProfileTabHost", "populateprofiletab1");
		// On a fresh start iProfileId is -1 here, so the id is read from the extras; after a
		// recreation the id parsed from the saved profile is kept. With no extras it stays -1 and
		// no profile tabs are added.
		if (iProfileId == -1 && extras != null)
			iProfileId = extras.getInt("profiles_id", -1);
		
		populateProfileTabs(iProfileId);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
		
		// The fragment manager restores this fragment on recreation, so the tag lookup stops a
		// second copy from being added.
		if (fragmentManager.findFragmentByTag("edit_profile") == null) {
			
			ProfileEditFragment profileEdit = new ProfileEditFragment();
			fragTransaction.add(profileEdit, "edit_profile");
		}
		
		fragTransaction.commit();
	}
	
	/**
	 * Removes every tab after the first from both the action bar and the adapter list, always at
	 * index 1, so index 0 survives; populateProfileTabs then appends the profile tabs after it.
	 */
	public static void cleanProfileTabs() {

		AppUtils.logDebug("WAD-ProfileTabHost", "cleanProfileTab");
		try {
			
			// rimuove tutti i tab tranne il primo
			while (activity.getSupportActionBar().getTabCount() > 1) {
				activity.getSupportActionBar().removeTabAt(1);
				pagerAdapter.mTabs.remove(1);
				// Notifying after each removal keeps the adapter's page count in step with its
				// shrinking list.
				pagerAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// A failure here is logged and the pager cleanup below still runs.
			AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
			CrashReporter.logException(e);
		}

		try {

			// e rimuove anche tutte le view del pager
			AppUtils.logDebug("WAD-ProfileTabHost", "pageview count " + pager.getChildCount() + " pager currentItem " + pager.getCurrentItem());
			// Pager child views are dropped and the adapter's pager is set up again only when more
			// than one page view is attached.
			if (pager.getChildCount() > 1) {
				
				AppUtils.logDebug("WAD-ProfileTabHost", "removeAllView e initViewPager!");
				pager.removeAllViews();
				pagerAdapter.initViewPager();
			}
		} catch (Exception e) {
			AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
			CrashReporter.logException(e);
		}
	}
	
	/**
	 * Builds the profile tabs for profileid, a value of -1 or less adds none, then creates an
	 * action bar tab for each adapter page not yet shown and restores the saved tab.
	 */
	public static void populateProfileTabs(int profileid) {

		AppUtils.logDebug("WAD-ProfileTabHost", "populateProfileTab con profileId " + profileid + " e restore currenttab " + currentTabTag);

		if (profileid > -1) {
			
			// Same rules as onCreate: id 0 gets the default profile values, any other id keeps
			// only the id.
			if (profileValues == null) {
				
				if (profileid == 0) {
					profileValues = SharedLibUtils.createProfileValues(activity, false);
					profileValues.put("_id", 0);
				} else {
					profileValues = new ContentValues();
					profileValues.put("_id", profileid);
				}
			}
	
			// For a stored profile the label comes from its row; if the row is missing, no label
			// is set.
			if (profileValues.containsKey("_id") && profileValues.getAsInteger("_id") > 0) {
				
				Cursor cursor = activity.getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, String.valueOf(profileValues.getAsInteger("_id"))), new String[] { "label" }, null, null, null);
				if (cursor != null) {
					
					if (cursor.moveToFirst())
						profileValues.put("label", cursor.getString(0));
					cursor.close();
				}
			}
			else {
				
				// A new or default profile is labelled with the options profile string followed by
				// the number of stored profiles; for example, with 3 rows the label ends in 3.
				Cursor cursor = activity.getContentResolver().query(ProfileContract.CONTENT_URI, new String[] { "_id" }, null, null, null);
				int iNum = 0;
				if (cursor != null) {
					iNum = cursor.getCount();
					cursor.close();
				}

				profileValues.put("label", activity.getString(R.string.optionsprofile) + iNum);
			}
	
			AppUtils.logDebug("WAD-ProfileTabHost", "savedInstanceState null recuperati da activity/sql id label da sql per profilo");
	
			// Tab per le impostazioni del meteo
			if (hasWeatherTab)
				pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.meteo)).setIndicator(activity.getString(R.string.meteo)), WeatherProfileFragment.class, null);
			else
				pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.meteo)).setIndicator(activity.getString(R.string.meteo)), MarketPayFragment.class, null);
	
			// Tab per la selezione del post-it da abbinare
			pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.postit)).setIndicator(activity.getString(R.string.postit)), PostItFragment2.class, null);
	
			// Tab per le impostazioni del pre-alarm
			if (hasPreAlarmTab)
				pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.presveglia)).setIndicator(activity.getString(R.string.presveglia)), PresvegliaProfileFragment.class, null);
			else
				pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.presveglia)).setIndicator(activity.getString(R.string.presveglia)), PluginPayFragment.class, null);
	
			// Tab per le impostazioni del Feed rss
			pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.feedrss)).setIndicator(activity.getString(R.string.feedrss)), FeedRssFragment.class, null);
	
			// Tab per le impostazioni dell'oroscopo giornaliero
			pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.oroscopo)).setIndicator(activity.getString(R.string.oroscopo)), ZodiacProfileFragment.class, null);
	
			// Tab per le impostazioni del VariousProfileFragment
			if (hasNuggetsTab)
				pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.pilloledisaggezza)).setIndicator(activity.getString(R.string.pilloledisaggezza)), VariousProfileFragment.class, null);
			else
				pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.pilloledisaggezza)).setIndicator(activity.getString(R.string.pilloledisaggezza)), PayFragment.class, null);
	
			// Tab per le impostazioni del TTS
			pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.tts)).setIndicator(activity.getString(R.string.tts)), TtsProfileFragment.class, null);
	
			// Tab per le impostazioni finali delle opzioni
			pagerAdapter.addTab(tabHost.newTabSpec(activity.getString(R.string.opzioni)).setIndicator(activity.getString(R.string.opzioni)), OptionsProfileFragment.class, null);
		}

		AppUtils.logDebug("WAD-ProfileTabHost", "populateProfileTab con profileid " + profileid + " e dimensione tab " + pagerAdapter.getCount() + " INSANCE COUNT " + activity.getSupportActionBar().getTabCount() + " ALARMAVALUE NULL? " + (alarmValues == null));

		// Icon indices follow the fixed order of the tabs: 0 alarm, 1 weather, 2 post-it, 3
		// pre-alarm, 4 feed, 5 horoscope, 6 nuggets, 7 TTS, 8 options. Without an alarm the first
		// page is weather, so the icon counter starts at 1.
		int iStartTab = 0;
		if (alarmValues == null)
			iStartTab = 1;
		else
			iStartTab = activity.getSupportActionBar().getTabCount();
		
		// With an alarm, pages already in the action bar are skipped. After cleanProfileTabs
		// leaves only the alarm tab, both counters start at 1 and the eight profile pages get
		// icons 1 to 8; on the first run the bar is empty and both start at 0. Without an alarm
		// every page is added from index 0, with the icon counter one ahead.
		for (int tabid = alarmValues != null ? activity.getSupportActionBar().getTabCount() : 0; tabid < pagerAdapter.getCount(); tabid++, iStartTab++) {

			ActionBar.Tab tba = activity.getSupportActionBar().newTab();
			if (iStartTab == 0)
				tba.setIcon(R.drawable.ic_action_alarms);
			else if (iStartTab == 1)
				tba.setIcon(R.drawable.ic_action_weather);
			else if (iStartTab == 3)
				tba.setIcon(R.drawable.ic_action_alarmtone);
			else if (iStartTab == 4)
				tba.setIcon(R.drawable.ic_action_feed);
			else if (iStartTab == 5)
				tba.setIcon(R.drawable.ic_action_horoscope);
			else if (iStartTab == 2)
				tba.setIcon(R.drawable.ic_action_postit);
			else if (iStartTab == 6)
				tba.setIcon(R.drawable.ic_action_nuggets);
			else if (iStartTab == 7)
				tba.setIcon(R.drawable.ic_action_tts);
			else if (iStartTab == 8)
				tba.setIcon(R.drawable.ic_action_settings);

			// The tag holds this tab's adapter page index.
			tba.setTag(tabid);
			tba.setTabListener(new ProfileTabListener());
			activity.getSupportActionBar().addTab(tba);
		}
		
		// ripristina il tab precedente qualora eravamo fuori da zAlarm
		if (currentTabTag != null) {
			// The tags set in addTab are the tab title strings, so a saved tag matches the same
			// tab after rebuilding.
			tabHost.setCurrentTabByTag(currentTabTag);
		}
	}

	/**
	 * bind key events, in particular for the back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is always consumed. A new alarm (_id 0 or less) is saved, and the screen closes
		// only if saveAlarm succeeds; with no alarm but a profile flagged update, a dialog offers
		// save, stay or leave without saving; any other case, including editing an existing alarm,
		// closes at once.
		case KeyEvent.KEYCODE_BACK:

			// se ho una sveglia nuova
			if (alarmValues != null && alarmValues.containsKey("_id") && alarmValues.getAsInteger("_id") <= 0) {
				
				// se e' riuscito a salvare allora esco
				if (saveAlarm())
					finish();
			}
			else if (alarmValues == null && (profileValues != null && (profileValues.containsKey("update") && profileValues.getAsBoolean("update")))) {

				// Each button gets its own listener built with this activity.
				AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.ActivityDialog);
				alert.setTitle(R.string.attenzione);
				alert.setMessage(R.string.profilouscitaconferma);

				alert.setPositiveButton(R.string.salva, new ProfileDeleteConfirmListener(this));
				alert.setNeutralButton(R.string.nonuscire, new ProfileCancelListener(this));
				alert.setNegativeButton(R.string.nonsalvare, new ProfileExitListener(this));
				alert.create().show();
			}
			else
				// niente da salvare, esco subito
				finish();
			
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedState) {
		
		// The keys match the ones onCreate reads back from savedInstanceState.
		savedState.putString("tab", ProfileTabHostActivity.tabHost.getCurrentTabTag());
		savedState.putParcelable("alarmValue", alarmValues);
		savedState.putParcelable("profileValue", profileValues);
		savedState.putParcelable("repetitionValue", repetitionValues);
		
		super.onSaveInstanceState(savedState);
	}
	
	/**
	 * Validates and writes profileValues and returns the stored profile id, or -1 when there is no
	 * profile, a check fails or the provider call throws.
	 */
	static int saveProfile(Activity currentActivity) {

		AppUtils.logDebug("WAD-ProfileTabHost", "in controllasalva profilo profileValue null? " + (profileValues == null));

		// qui vado in modifica del profilo
		boolean update = false;
		// A positive alarm id means an existing alarm is being edited; only then does the lite
		// path skip duplicating the profile.
		if (alarmValues != null && alarmValues.containsKey("_id") && alarmValues.getAsInteger("_id") > 0) {

			AppUtils.logDebug("WAD-ProfileTabHost", "qui vado in modifica, non creo un nuovo profilo");
			update = true;
		}

		if (profileValues != null) {

			// rilegge il profilo salvato per confrontarlo con profileValues
			if (profileValues.getAsInteger("_id") > 0) {

				// Reads the whole stored row so the current edits can be compared with it.
				Cursor cursor = currentActivity.getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, profileValues.getAsString("_id")), null, null, null, null);
				if (cursor != null) {

					if (cursor.moveToFirst()) {
						savedProfileValues = ProfileContract.toContentValues(cursor);
					}

					cursor.close();
				}
			}

			// si rischedula a meno che presveglia e meteo siano rimasti invariati
			profileValues.put("rischedula", true);
			// The rischedula flag stays true unless neither pre-alarm nor weather settings differ
			// from the stored snapshot; when there is no snapshot it stays true.
			if (savedProfileValues != null) {

				// controllo se sono cambiati tipo di sveglia e tempo di ripetizione per la presveglia
				boolean presvegliaChanged = false;
				if (hasPreAlarmTab && profileValues.containsKey("presveglia_enabled")) {
					
					// Pre-alarm counts as changed when the stored row lacks the key or when the
					// enabled flag or the time differs.
					presvegliaChanged = savedProfileValues.containsKey("presveglia_enabled") && profileValues.getAsInteger("presveglia_enabled") == savedProfileValues.getAsInteger("presveglia_enabled") && profileValues.getAsInteger("presveglia_tempo") == savedProfileValues.getAsInteger("presveglia_tempo") ? false : true;
				}

				// controllo se sono cambiate le impostazioni del meteo
				boolean weatherChanged = false;
				if (hasWeatherTab && profileValues.containsKey("weather_enabled")) {
					
					// Weather counts as changed when the stored row lacks the key; with the same
					// enabled state, when the condition or blob differ or either is missing; when
					// turned on, unless the new condition is 0; when turned off, unless the stored
					// condition is 0.
					if (!savedProfileValues.containsKey("weather_enabled"))
						weatherChanged = true;
					// stato invariato: conta se condizioni e blob sono identici
					else if (profileValues.getAsInteger("weather_enabled") == savedProfileValues.getAsInteger("weather_enabled"))
						weatherChanged = profileValues.containsKey("weather_cond") && savedProfileValues.containsKey("weather_cond") && profileValues.getAsInteger("weather_cond") == savedProfileValues.getAsInteger("weather_cond") && profileValues.containsKey("blob") && profileValues.getAsString("blob") != null && savedProfileValues.containsKey("blob") && savedProfileValues.getAsString("blob") != null && profileValues.getAsString("blob").equals(savedProfileValues.getAsString("blob")) ? false : true;
					else if (profileValues.getAsInteger("weather_enabled") == 1)
						weatherChanged = profileValues.containsKey("weather_cond") && profileValues.getAsInteger("weather_cond") == 0 ? false : true;
					else
						weatherChanged = savedProfileValues.containsKey("weather_cond") && savedProfileValues.getAsInteger("weather_cond") == 0 ? false : true;
				}
				
				if (!weatherChanged && !presvegliaChanged)
					profileValues.put("rischedula", false);
			}

			// controllo sui settings prima del salvataggio
			boolean hasError = false;

			// Every check runs, so several toasts can appear at once, and any one failure stops
			// the save; for example, weather enabled with an empty cityCode fails even when city
			// is set.
			if (profileValues.containsKey("weather_enabled") && profileValues.getAsInteger("weather_enabled") == 1 && (!profileValues.containsKey("city") || profileValues.getAsString("city") == null || profileValues.getAsString("city").length() == 0 || !profileValues.containsKey("cityCode") || profileValues.getAsString("cityCode") == null || profileValues.getAsString("cityCode").length() == 0)) {
				Toast.makeText(currentActivity.getApplicationContext(), currentActivity.getString(R.string.inserirecitta), Toast.LENGTH_SHORT).show();
				hasError = true;
			}

			if (profileValues.containsKey("zodiac_enabled") && profileValues.getAsInteger("zodiac_enabled") == 1 && (!profileValues.containsKey("zodiac") || profileValues.getAsString("zodiac") == null || profileValues.getAsString("zodiac").length() == 0)) {
				Toast.makeText(currentActivity.getApplicationContext(), currentActivity.getString(R.string.selezionaresegnozodiaco), Toast.LENGTH_SHORT).show();
				hasError = true;
			}

			if (profileValues.containsKey("ringtone_enabled") && profileValues.getAsInteger("ringtone_enabled") == 1 && (!profileValues.containsKey("ringtone_list_artist") || profileValues.getAsString("ringtone_list_artist") == null || profileValues.getAsString("ringtone_list_artist").length() == 0)) {
				Toast.makeText(currentActivity.getApplicationContext(), currentActivity.getString(R.string.inserireartista), Toast.LENGTH_SHORT).show();
				hasError = true;
			}

			if (profileValues.containsKey("feedrss_cond") && profileValues.getAsInteger("feedrss_cond") == 1 && (!profileValues.containsKey("feedrss_select") || profileValues.getAsString("feedrss_select") == null || profileValues.getAsString("feedrss_select").length() == 0)) {
				Toast.makeText(currentActivity.getApplicationContext(), currentActivity.getString(R.string.inserirefeed), Toast.LENGTH_SHORT).show();
				hasError = true;
			}

			if (profileValues.containsKey("tts_enabled") && profileValues.getAsInteger("tts_enabled") == 1 && (!profileValues.containsKey("tts_list") || profileValues.getAsString("tts_list") == null || profileValues.getAsString("tts_list").length() == 0)) {
				Toast.makeText(currentActivity.getApplicationContext(), currentActivity.getString(R.string.inserirettscontent), Toast.LENGTH_SHORT).show();
				hasError = true;
			}

			// se non dobbiamo lanciare nessun avviso allora andiamo avanti: salvare il profilo
			if (!hasError) {

				AppUtils.logDebug("WAD-ProfileTabHost", "salvo/aggiorno il profilo con mId " + profileValues.getAsInteger("_id"));

				try {
					// Removing the update flag keeps it out of the row sent to the provider, and
					// afterwards the back handler no longer sees unsaved profile changes.
					profileValues.remove("update");
				} catch (Exception e) {
					AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
				}

				try {
					
					if (profileValues.getAsInteger("_id") > 0) {

						// Starts as the edited id and changes only when the profile is duplicated
						// below.
						int newprofileid = profileValues.getAsInteger("_id");
						
						// se abbiamo attivato la sincronizzazione puo' servire duplicare il profilo
						if (SharedLibUtils.isLiteVersion(currentActivity.getApplicationContext())) {

							// se la sveglia non e' in modifica bisogna duplicare il profilo per la sincronizzazione
							if (alarmValues != null && alarmValues.getAsInteger("_id") != -1 && !update) {
										
								// prima va duplicato il profilo, che restituisce il nuovo id
								newprofileid = SharedLibUtils.duplicateProfile(currentActivity.getApplicationContext(), profileValues.getAsInteger("_id"));
								// The edited values take the duplicate's id, so the following
								// update writes them to the copy and leaves the row with the
								// original id unchanged.
								profileValues.put("_id", newprofileid);

								// poi dobbiamo aggiornare il duplicato con le impostazioni che stiamo editando in questo momento
								currentActivity.getContentResolver().update(Uri.withAppendedPath(ProfileContract.CONTENT_URI, String.valueOf(newprofileid)), profileValues, null, null);
							}
							else
								currentActivity.getContentResolver().update(Uri.withAppendedPath(ProfileContract.CONTENT_URI, String.valueOf(profileValues.getAsInteger("_id"))), profileValues, null, null);
						}
						else
							currentActivity.getContentResolver().update(Uri.withAppendedPath(ProfileContract.CONTENT_URI, String.valueOf(profileValues.getAsInteger("_id"))), profileValues, null, null);
						
						// Returns the id the alarm must reference, which is the duplicate's id
						// when one was made.
						return newprofileid;
					}
					else {
						
						// The new id is the last path segment of the returned URI; a URI ending in
						// /7 gives 7.
						return Integer.parseInt(currentActivity.getContentResolver().insert(ProfileContract.CONTENT_URI, profileValues).getLastPathSegment());
					}
				} catch (Exception e) {
					AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
					CrashReporter.logException(e);
				}
			}
		}

		return -1;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		AppUtils.logDebug("WAD-ProfileTabHost", "onDestroy");
		// Clearing the tag stops a later fresh launch from jumping to the tab of a finished
		// session.
		currentTabTag = null;
	}

	/**
	 * Only raises net_required to 1 and never clears it back to 0; profileValues must already
	 * exist when this is called.
	 */
	public static void markNetRequired(int net_required) {
		
		if (net_required == 1 && (!profileValues.containsKey("net_required") || profileValues.getAsInteger("net_required") == 0))
			profileValues.put("net_required", net_required);
	}
	
	/**
	 * Saves the profile, then the repetition, then the alarm, and returns true only when every
	 * required write succeeded; with neither profile nor alarm values it returns false.
	 */
	static boolean saveAlarm() {

		if (profileValues != null) {
			// salva il profilo
			int profileid = ProfileTabHostActivity.saveProfile(ProfileTabHostActivity.activity);
			if (profileid > 0) {

				// se non esiste una alarm non ha senso procedere oltre
				if (alarmValues == null)
					return true;

				// The alarm row points to the profile id returned by saveProfile, which may be a
				// duplicate's id.
				alarmValues.put("id_profile", profileid);
			}
			else
				return false;
		}

		// salva la sveglia
		if (alarmValues != null) {

			// A blank or missing alarm label stops the save and moves focus to the action bar edit
			// text.
			if (!alarmValues.containsKey("label") || alarmValues.getAsString("label").trim().length() < 1) {
				Toast.makeText(ProfileTabHostActivity.activity, ProfileTabHostActivity.activity.getString(R.string.nomesvegliaobbligatorio), Toast.LENGTH_SHORT).show();

				ProfileTabHostActivity.activity.findViewById(R.id.actionbarEditText).requestFocus();
				return false;
			}

			boolean updateRepetition = false;
			AppUtils.logDebug("WAD-ProfileTabHost", "vediamo repetitions");
			// Stops at the first day whose flag is 1, so updateRepetition is true when at least
			// one day is active; example: only day3 set gives true after the third pass.
			for (int cont = 0; cont < 7; cont++) {

				switch (cont) {
					case 0:
						updateRepetition = repetitionValues.containsKey("day1") && repetitionValues.getAsInteger("day1") == 1 ? true : false;
						break;
					case 1:
						updateRepetition = repetitionValues.containsKey("day2") && repetitionValues.getAsInteger("day2") == 1 ? true : false;
						break;
					case 2:
						updateRepetition = repetitionValues.containsKey("day3") && repetitionValues.getAsInteger("day3") == 1 ? true : false;
						break;
					case 3:
						updateRepetition = repetitionValues.containsKey("day4") && repetitionValues.getAsInteger("day4") == 1 ? true : false;
						break;
					case 4:
						updateRepetition = repetitionValues.containsKey("day5") && repetitionValues.getAsInteger("day5") == 1 ? true : false;
						break;
					case 5:
						updateRepetition = repetitionValues.containsKey("day6") && repetitionValues.getAsInteger("day6") == 1 ? true : false;
						break;
					case 6:
						updateRepetition = repetitionValues.containsKey("day7") && repetitionValues.getAsInteger("day7") == 1 ? true : false;
						break;
				}

				// basta un giorno attivo per salvare la ripetizione
				if (updateRepetition)
					break;
			}

			try {

				// With an existing repetition row, it is updated when a day is active; otherwise
				// it is deleted and the alarm's link is reset to 0.
				if (alarmValues.getAsInteger("id_repetition") > 0) {

					if (updateRepetition) {

						AppUtils.logDebug("WAD-ProfileTabHost", "aggiorno repetition gia esistente id " + alarmValues.getAsInteger("id_repetition") + " e updaterepetitions " + updateRepetition);
						ProfileTabHostActivity.activity.getContentResolver().update(Uri.withAppendedPath(RepetitionContract.CONTENT_URI, "" + alarmValues.getAsInteger("id_repetition")), repetitionValues, null, null);
					}
					else {

						// le repetition sono tutte a false, rimuoviamole come chiave esterna e dalla tabella RepetitionContract
						ProfileTabHostActivity.activity.getContentResolver().delete(Uri.withAppendedPath(RepetitionContract.CONTENT_URI, "" + alarmValues.getAsInteger("id_repetition")), null, null);
						alarmValues.put("id_repetition", 0);
						AppUtils.logDebug("WAD-ProfileTabHost", "ripetizioni tutte a 0, rimuovo e id " + alarmValues.getAsInteger("id_repetition"));
					}
				} else {
					
					if (updateRepetition) {

						// inserisco il repetition e recupero l'id repetition
						Uri uri = ProfileTabHostActivity.activity.getContentResolver().insert(RepetitionContract.CONTENT_URI, repetitionValues);
						// The new repetition id is taken from the second path segment of the
						// returned URI; segments [table, 12] give 12.
						alarmValues.put("id_repetition", Integer.parseInt(uri.getPathSegments().get(1)));
						AppUtils.logDebug("WAD-ProfileTabHost", "inserimento ripetizione con id " + alarmValues.getAsInteger("id_repetition"));
					}
				}
			} catch (Exception e) {
				// A repetition failure is logged only, and the alarm is still written.
				AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
				CrashReporter.logException(e);
			}

			try {

				// An existing alarm must update exactly one row; any other count shows an error
				// and fails the save.
				if (alarmValues != null && alarmValues.containsKey("_id") && alarmValues.getAsInteger("_id") > 0) {

					// update
					AppUtils.logDebug("WAD-ProfileTabHost", "ho trovato un id, faccio update di " + alarmValues.getAsInteger("_id"));
					if (ProfileTabHostActivity.activity.getContentResolver().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, String.valueOf(alarmValues.getAsInteger("_id"))), alarmValues, null, null) != 1) {
						Toast.makeText(ProfileTabHostActivity.activity, ProfileTabHostActivity.activity.getString(R.string.erroreaggiornamento), Toast.LENGTH_SHORT).show();
						return false;
					}

				} else {
					// insert
					alarmValues.remove("_id");
					// The _id was removed just before, so the insert does not carry the 0 or
					// negative id; a null URI means the insert failed.
					Uri uri = ProfileTabHostActivity.activity.getContentResolver().insert(AlarmTable.CONTENT_URI, alarmValues);

					AppUtils.logDebug("WAD-ProfileTabHost", "uri tornato " + uri);
					if (uri == null) {
						Toast.makeText(ProfileTabHostActivity.activity, ProfileTabHostActivity.activity.getString(R.string.erroresalvataggio), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			} catch (Exception e) {
				AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
				CrashReporter.logException(e);
				// Any exception while writing the alarm fails the save.
				return false;
			}
		} else
			return false;

		// Reached when the profile was saved without an alarm skipped earlier, or after the alarm
		// write succeeded.
		return true;
	}
}

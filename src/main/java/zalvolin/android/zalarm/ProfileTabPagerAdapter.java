/*
 * Beyond pairing tabs and pages, it supplies the pager's fragments and reacts to tab switches on
 * the profile screen. addTab registers a TabInfo2 per tab, and getItem builds the fragment for a
 * position from that list. A tab change moves the pager and reloads the action-bar label from
 * alarmValues or profileValues. On the weather or pilloledisaggezza tab it may also show a
 * one-time trial dialog. A page change moves the action-bar navigation back to the same position.
 */
package zalvolin.android.zalarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;

/**
 * This is a helper class that connects a ViewPager with the associated
 * TabHost. Each tab gets a dummy view as its content; the adapter listens
 * to changes in tabs and switches the ViewPager to the matching page
 * whenever the selected tab changes.
 */
public class ProfileTabPagerAdapter extends FragmentPagerAdapter
implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
 
	private final TabHost tabHost;
	private final ViewPager viewPager;
	/**
	 * Tab order and page order share this list, so the index from tabHost.getCurrentTab is used
	 * directly as a page position.
	 */
	final ArrayList<TabInfo2> mTabs = new ArrayList<TabInfo2>();
	final ProfileTabHostActivity activity;
	
	/**
	 * The first activity is kept for action-bar and resource access; the second only supplies the
	 * support FragmentManager.
	 */
	public ProfileTabPagerAdapter(final ProfileTabHostActivity tabHostActivity, final FragmentActivity activity, TabHost tabHost, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.activity = tabHostActivity;
		this.tabHost = tabHost;
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager = pager;
		initViewPager();
	}
	
	/**
	 * Clearing the adapter first makes the ViewPager let go of it before this adapter is set
	 * again, so a later call re-binds the pager. It also registers this object for page changes.
	 */
	public void initViewPager() {
		this.viewPager.setAdapter(null);
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	/**
	 * The TabInfo2 is added before tabHost.addTab because adding the first tab can make TabHost
	 * select it and fire onTabChanged, which moves the pager to that position.
	 * notifyDataSetChanged then reports the larger count to the pager.
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabContentFactory(this));
		String tag = tabSpec.getTag();
		TabInfo2 info = new TabInfo2(this, tag, clss, args);
		mTabs.add(info);
		this.tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mTabs.size();
	}

	/**
	 * Creates a new fragment from the class name and arguments. FragmentPagerAdapter only asks for
	 * it when that page's fragment is not already held by the FragmentManager.
	 */
	public Fragment getItem(int position) {
		TabInfo2 info = mTabs.get(position);
		return Fragment.instantiate(ProfileTabHostActivity.activity, info.clss.getName(), info.args);
	}

	public void onTabChanged(String tabId) {
		int position = this.tabHost.getCurrentTab();
		AppUtils.logDebug("WAD-ProfileTabHost", "onTabChanged " + position + " e tabid " + tabId);
		// Skips setCurrentItem when the pager already shows the page, for example when the tab
		// change came from a swipe through onPageSelected.
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}
		// The custom action-bar view is shared by all tabs, so its text and hint are swapped to
		// the current tab's label. Any failure, such as a missing custom view, is only reported to
		// CrashReporter.
		try {
			ActionBar v7AB = activity.getSupportActionBar();
			EditText actionbarEditText = (EditText)v7AB.getCustomView().findViewById(R.id.actionbarEditText);
			if (actionbarEditText != null) {
				if (tabId.equals(activity.getString(R.string.sveglia)))  {
					actionbarEditText.setText(ProfileTabHostActivity.alarmValues.getAsString("label"));
					actionbarEditText.setHint(activity.getString(R.string.inserirenomesveglia));
				} else {
					actionbarEditText.setText(ProfileTabHostActivity.profileValues.getAsString("label"));
					actionbarEditText.setHint(activity.getString(R.string.profilohint));
				}
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		
		if (tabId.equals(activity.getString(R.string.meteo))) {
			// Shows the trial offer once. A stored weather value of 41, which is also the default
			// when the key is absent, is committed as 40 before the dialog appears, so the next
			// visit finds 40 and skips it. Any other value, such as the 999 LabelTextWatcher can
			// write, or a set hasWeatherPlugin, also skips it.
			if (!ProfileTabHostActivity.hasWeatherPlugin && (Integer)PreferencesHelper.getInstance(activity.getApplicationContext()).get("weather", 41) == 41) {
				PreferencesHelper.getInstance(activity.getApplicationContext()).putValueCommit("weather", 40, true);
				AlertDialog.Builder ab = new AlertDialog.Builder(ProfileTabHostActivity.activity, R.style.ActivityDialog);
				ab.setMessage(R.string.trialattivato);
				ab.setTitle(R.string.complimenti);
				ab.setPositiveButton(R.string.ok, new DismissDialogClickListener(this));
				ab.setCancelable(false);
				ab.create().show();
			}
		} else if (tabId.equals(activity.getString(R.string.pilloledisaggezza)) && !ProfileTabHostActivity.hasNowPlugin && (Integer)PreferencesHelper.getInstance(activity.getApplicationContext()).get("nowp", 41) == 41) {
			PreferencesHelper.getInstance(activity.getApplicationContext()).putValueCommit("nowp", 40, true);
			AlertDialog.Builder ab = new AlertDialog.Builder(ProfileTabHostActivity.activity, R.style.ActivityDialog);
			ab.setMessage(R.string.trialattivato);
			ab.setTitle(R.string.complimenti);
			ab.setPositiveButton(R.string.ok, new DismissDialogOkListener(this));
			ab.setCancelable(false);
			ab.create().show();
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * setSelectedNavigationItem moves the action-bar tabs to the swiped page. The reflection below
	 * depends on the private names mTabScrollView and mTabSpinner. A missing field is only logged
	 * by the inner catch, and a null mTabScrollView ends the method early.
	 */
	public void onPageSelected(int position) {
		ActionBar v7AB = activity.getSupportActionBar();
		v7AB.setSelectedNavigationItem(position);
		// Select the page in the collapsed tab spinner of the action bar via reflection
		try {
			// The first attempt walks the framework view with id action_bar. If that throws
			// outside the inner try, for example when findViewById returns null and getClass
			// fails, the outer catch repeats the same field walk on the support ActionBar object.
			int actionBarId = activity.getResources().getIdentifier("action_bar", "id", "android");
			final View actionBarView2 = activity.findViewById(actionBarId);
			final Class<? extends View> v3ActionBarClazz2 = actionBarView2.getClass();
			try {
				final Field mActionBarTabsField = v3ActionBarClazz2.getDeclaredField("mTabScrollView");
				mActionBarTabsField.setAccessible(true);
				final Object mActionBarTabs = mActionBarTabsField.get(actionBarView2);
				if (mActionBarTabs == null) return;
				final Field mTabSpinnerField = mActionBarTabs.getClass().getDeclaredField("mTabSpinner");
				mTabSpinnerField.setAccessible(true);
				final Object mTabSpinner = mTabSpinnerField.get(mActionBarTabs);
				if (mTabSpinner != null) {
					// setSelection(int, boolean) is looked up on the spinner's superclass with
					// getDeclaredMethod, which sees only methods declared on that exact class.
					Class clazz = mTabSpinner.getClass().getSuperclass();
					Method setSelection = clazz.getDeclaredMethod("setSelection", new Class[] { int.class, boolean.class});
					setSelection.invoke(mTabSpinner, position, true);
				}
			} catch (final Exception e) {
				AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
			}
		} catch (final Exception pre4e) {
			try {
				final Object actionBarv2 = activity.getSupportActionBar();
				final Class<?> v3ActionBarClazz3 = actionBarv2.getClass();
				try {
					final Field mActionBarTabsField = v3ActionBarClazz3.getDeclaredField("mTabScrollView");
					mActionBarTabsField.setAccessible(true);
					final Object mActionBarTabs = mActionBarTabsField.get(actionBarv2);
					if (mActionBarTabs == null) return;
					final Field mTabSpinnerField = mActionBarTabs.getClass().getDeclaredField("mTabSpinner");
					mTabSpinnerField.setAccessible(true);
					final Object mTabSpinner = mTabSpinnerField.get(mActionBarTabs);
					if (mTabSpinner != null) {
						Class clazz = mTabSpinner.getClass().getSuperclass();
						Method setSelection = clazz.getDeclaredMethod("setSelection", new Class[] { int.class, boolean.class});
						setSelection.invoke(mTabSpinner, position, true);
					}
				} catch (final Exception e) {
					AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
				}
			} catch (final Exception e) {
				AppUtils.logError("WAD-ProfileTabHost", "eccezzione", e);
			}
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
}

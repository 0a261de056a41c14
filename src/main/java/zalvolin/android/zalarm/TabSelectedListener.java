/*
 * Moves the static tab host to the tab whose action bar tag holds its index as a number.
 */
package zalvolin.android.zalarm;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

class TabSelectedListener implements ActionBar.TabListener {
	final TabHostActivity activity;
	TabSelectedListener(TabHostActivity pActivity) {
		activity = pActivity;
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		try {
			// The tag must parse as an integer such as "2"; a non-numeric or missing tag is caught
			// and logged, and the tab stays where it is.
			TabHostActivity.tabHost.setCurrentTab(Integer.parseInt(tab.getTag().toString()));
		} catch (Exception e) {
			CrashReporter.logException(e);
			AppUtils.logError("WAD-TabHost",e);
		}
	}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}

/*
 * Selects the tab index passed in the launching intent's "Spostatab" extra.
 */
package zalvolin.android.zalarm;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class TabSwitchRunnable implements Runnable {
	final TabHostActivity activity;
	TabSwitchRunnable(TabHostActivity pActivity) {
		activity = pActivity;
	}
	@Override
	public void run() {
		int tab = activity.getIntent().getExtras().getInt("Spostatab");
		// In right-to-left layouts the index moves back one, e.g. 3 becomes 2.
		if(SharedLibUtils.isRtl(activity.getApplicationContext())) {
			tab = tab-1;
		}
		TabHostActivity.tabHost.setCurrentTab(tab);
	}
}

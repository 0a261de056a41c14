package zalvolin.android.zalarm;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.widget.TabHost;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

/**
 * Bridges ActionBar tab selection to the TabHost; each tab's tag must hold the index of its
 * TabHost page.
 */
class AlarmTabListener implements ActionBar.TabListener
{
    final AlarmActivityTabHost host;

    AlarmTabListener(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}

	// Whenever a tab in other window is selected, TabListener for tab in
	// your window is notified
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
        // Parsed outside the try, so a missing or non-numeric tag throws straight to the caller.
        int tag = Integer.parseInt(tab.getTag().toString());
        TabHost mTabHost;
        try
        {

            // Any failure while looking up or switching the TabHost is reported instead of
            // crashing the tab bar.
            mTabHost =  (TabHost)host.findViewById(android.R.id.tabhost);
            mTabHost.setCurrentTab(tag);
        }
        catch(Exception e)
        {
            AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
            CrashReporter.logException(e);
        }
	}

    // It is invoked whenever selected tab in your window is unselected
    // and other tab is selected in this window
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}

    // It is invoked whenever previously selected tab in your window is reselected
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }
}

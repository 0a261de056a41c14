/*
 * Keeps the tab host and the action bar's navigation in step. When a tab is selected, it switches
 * ProfileTabHostActivity.tabHost and the selected navigation item to the index parsed from the
 * tab's tag. The tab widget's descendants are blocked from taking focus during the switch and
 * restored afterwards. Unselect and reselect do nothing.
 */
package zalvolin.android.zalarm;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;
import android.view.ViewGroup;
import android.widget.TabWidget;

/**
 * Listener delle schede del profilo.
 */
final class ProfileTabListener implements TabListener {
    @Override
    public void onTabUnselected(Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(final Tab tab, FragmentTransaction ft) {
        //disabilito il widget mentre faccio il cambio scheda
        TabWidget widget=ProfileTabHostActivity.tabHost.getTabWidget();
        int oldFocusability=widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The tag must be a numeric string; for example, "1" selects index 1, and anything else
        // throws NumberFormatException.
        ProfileTabHostActivity.tabHost.setCurrentTab(Integer.parseInt(tab.getTag().toString()));
        ProfileTabHostActivity.activity.getSupportActionBar().setSelectedNavigationItem(Integer.parseInt(tab.getTag().toString()));
        widget.setDescendantFocusability(oldFocusability);  //riabilita il widget
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }
}

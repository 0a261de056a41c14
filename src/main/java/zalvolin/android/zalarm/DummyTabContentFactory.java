/*
 * Gives each TabHost tab an empty zero-size View as content, because the real pages are the
 * ViewPager fragments built by ProfileTabPagerAdapter.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.TabHost;

class DummyTabContentFactory implements TabHost.TabContentFactory {
    final ProfileTabPagerAdapter pagerAdapter;

    public DummyTabContentFactory(final ProfileTabPagerAdapter mTabsAdapter) {
        pagerAdapter = mTabsAdapter;
    }

    @Override
    public View createTabContent(String tag) {
        View v = new View(ProfileTabHostActivity.activity);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}

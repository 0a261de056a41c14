package zalvolin.android.zalarm;

import android.os.Bundle;

/**
 * Cache info on content (Fragments) in ViewPager
 */
final class TabInfo2 {
    /**
     * The tag is not stored. Pages are matched to tabs by list index.
     */
    final ProfileTabPagerAdapter pagerAdapter;
    /**
     * The class we use for the fragment
     */
    final Class<?> clss;
    /**
     * The parameters we want to attach to the fragment
     */
    final Bundle args;

    TabInfo2(final ProfileTabPagerAdapter mTabsAdapter, final String tag, final Class clss, final Bundle args) {
        pagerAdapter = mTabsAdapter;
        this.clss = clss;
        this.args = args;
    }

}

package zalvolin.android.zalarm;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty, zero-sized view built on the adapter's context, because the ViewPager
 * shows the real content.
 */
class DummyTabFactory implements TabHost.TabContentFactory {
    private final Context mContext;

    DummyTabFactory(FragmentPagerAdapter pagerAdapter, Context context) {
        mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        View v = new View(mContext);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}

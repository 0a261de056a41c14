/*
 * Gives the wizard's pager a fixed six pages, each a WizardPageFragment built for its position. As
 * a FragmentStatePagerAdapter, it may destroy off-screen pages and rebuild them later through
 * getItem.
 */
package zalvolin.android.zalarm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import zalvolin.android.zalarm.log.AppUtils;

public class WizardPagerAdapter extends FragmentStatePagerAdapter {
    public WizardPagerAdapter(FragmentManager oFm) {
        super(oFm);
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Fragment getItem(int nPosition) {
        AppUtils.logDebug("WAD-Wizard", "MyAdapter.getItem");
        // Called each time a page is created or rebuilt; no fragment is cached here, so each call
        // returns a new instance.
        return WizardPageFragment.newInstance(nPosition);
    }
}

/*
 * Keeps a TabHost and a ViewPager in step and supplies the pager's fragments. The constructor
 * registers the adapter as the host's tab listener and as the pager's adapter and page listener.
 * addTab appends to the tab list and to the host in the same order, so a tab's index equals its
 * page position. Tab changes move the pager and tell the activity which fragment is visible; page
 * swipes move the action bar selection.
 */
package zalvolin.android.zalarm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import java.util.ArrayList;

public class TabPagerAdapter2 extends FragmentPagerAdapter
		implements ViewPager.OnPageChangeListener,
		TabHost.OnTabChangeListener {
	final TabHostActivity activity;
	private final Context mContext;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo3> mTabs = new ArrayList<TabInfo3>();
	public TabPagerAdapter2(TabHostActivity pActivity, FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.activity = pActivity;
		mContext = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// The visible content comes from the pager's fragment; the host only gets a placeholder
		// view factory.
		tabSpec.setContent(new DummyTabFactory(this, mContext));
		String tag = tabSpec.getTag();
		TabInfo3 info = new TabInfo3(this, tag, clss, args);
		mTabs.add(info);
		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mTabs.size();
	}
	@Override
	public Fragment getItem(int position) {
		TabInfo3 info = mTabs.get(position);
		// Builds a fresh fragment by class name; FragmentPagerAdapter calls this only when the
		// fragment manager holds no fragment for that position yet.
		return Fragment.instantiate(mContext, info.fragmentClass.getName(), info.args);
	}
	@Override
	public void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}
		activity.updateFragmentVisibility(position);
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		if(activity.getSupportActionBar().getSelectedNavigationIndex() != position) {
			activity.getSupportActionBar().setSelectedNavigationItem(position);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

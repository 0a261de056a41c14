/*
 * Keeps a TabHost and a ViewPager in step. Each added tab gets a TabInfo whose Fragment class
 * getItem instantiates on demand. Tab changes move the pager, record the tag and select the tab on
 * the host, and page changes move the host's action-bar selection. mTabs indices must match
 * TabHost positions, which holds as long as tabs are only added through addTab.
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

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaType;

public class TabPagerAdapter extends FragmentPagerAdapter
implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener
{
	final AlarmActivityTabHost host;
	private Context mContext;
	private TabHost tabHost;
	private ViewPager viewPager;
	private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	
	public TabPagerAdapter(AlarmActivityTabHost host, FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.host = host;
		mContext = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.setAdapter(this);
		this.viewPager.addOnPageChangeListener(this);
		mTabs.clear();
	}
	
	/**
	 * Add a new tab
	 *
	 * @param tabSpec   tab name spec
	 * @param clazz     Fragment (tab) Class
	 * @param args      Fragment (tab) args
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clazz, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(this, mContext));
		String tag = tabSpec.getTag();

		TabInfo info = new TabInfo(this, tag, clazz, args);
		// The TabInfo is stored before tabHost.addTab, since adding a tab can fire onTabChanged,
		// which indexes host.tabIds and the pager by position.
		mTabs.add(info);

		tabHost.addTab(tabSpec);
		// notifyDataSetChanged makes the ViewPager read the new count from getCount.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// A new Fragment is built from the class name and the stored args each time the pager asks
		// for this position.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * When a new page (tab) is selected
	 */
	@Override
	public void onPageSelected(int position) {
		if(host.getSupportActionBar().getSelectedNavigationIndex() != position)
			host.getSupportActionBar().setSelectedNavigationItem(position);
	}

	/**
	 * When the scroll state of the pager changes
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabChanged(String tag) {
		host.currentTabTag = tabHost.getCurrentTabTag();
		int position = tabHost.getCurrentTab();
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "onTabChanged " + position + " e tabid " + tag);
		// Moving the pager only when it differs keeps onTabChanged and onPageSelected from
		// repeatedly re-setting each other.
		if(viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}
		// host.tabIds is indexed by TabHost position, so it needs one entry per added tab in the
		// same order.
		host.selectTab(host.tabIds.get(position));
		// For video media, prepare the selected tab for playback
		if (host.mediaObject != null && (host.mediaObject.type == MediaType.videoFile || host.mediaObject.type == MediaType.videoHttp
				|| host.mediaObject.type == MediaType.videoPlaylist || host.mediaObject.type == MediaType.videoUri
				|| host.mediaObject.type == MediaType.videoYoutubeId || host.mediaObject.type == MediaType.videoYoutubePlaylistId
        || host.mediaObject.type == MediaType.videoYoutubeRtsp || host.mediaObject.type == MediaType.videoYoutubeSearch
        || host.mediaObject.type == MediaType.videoYoutubeShare)) {
		  // Any failure resizing the video or focusing the video view is logged and reported, not
		  // rethrown, so the tab switch still completes.
		  try {
        host.updateVideoSize(position);
        if (host.videoView != null)
          host.videoView.requestFocus();
      } catch (Exception e) {
        AppUtils.logError("WAD-AlarmActivityTabHost", "porca madonna!", e);
        CrashReporter.logException(e);
      }
    }
	}
}

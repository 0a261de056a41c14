/*
 * Wraps NetFeedItemAdapter in AdapterWrapper with a pending row, fetching further pages of the
 * online feed list and appending them to the wrapped adapter.
 */
package zalvolin.android.zalarm.fragments;

import app.diagnostics.CrashReporter;

import android.widget.ArrayAdapter;

import java.util.List;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.SettingEntry;
import zalvolin.android.zalarm.utils.AdapterWrapper;

class NetFeedListAdapter extends AdapterWrapper{

	List<SettingEntry> feeds;
	
	NetFeedListAdapter(List<SettingEntry> f){
		super(FeedRssFragment.instance.getActivity(), new NetFeedItemAdapter(f), R.layout.pending);
	}
	
	@Override
	protected boolean loadPendingItems() {
		if (FeedRssFragment.hasFeeds){
			// The offset is the number of rows already shown; with 20 rows, for example, the page
			// starting at 20 is fetched. A non-empty page returns true.
			feeds=FeedRssFragment.parseFeeds(FeedRssFragment.feedUrl, getWrappedAdapter().getCount(),null, 0);
			if (feeds.size()>0) return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void addPendingItems() {
		if (feeds!=null){
			try{
				ArrayAdapter a=(ArrayAdapter) getWrappedAdapter();
				for (int i=0;i<feeds.size();i++){
					a.add(feeds.get(i));
				}
				// Cleared so that a later call cannot add the same page twice.
				feeds.clear();
			}catch(Exception e){
				CrashReporter.logException(e);
			}
		}
		
	}

}

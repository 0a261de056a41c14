/*
 * Finishes an online feed load on the UI thread. It shows the parsed entries in the list, swaps
 * the progress view for the list, and attaches the language, order and refresh controls. Each of
 * those controls starts a fresh NetFeedListTask on the same view.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.SettingEntry;

class NetFeedListTask extends FeedLoadTask{

	private final View view;
	private final Activity activity;

	NetFeedListTask(View mainview, Activity ac){
		view=mainview;
		activity=ac;
	}

	protected void onPostExecute(List<SettingEntry> feeds){
		showFeeds(feeds);
	}

	protected void showFeeds(List<SettingEntry> feeds){

		// Ticks are keyed by list position, so they are dropped whenever a new list replaces the
		// old one.
		FeedRssFragment.feedItems=new SparseArray<SettingEntry>();

		((ListView)view.findViewById(R.id.listViewNetRss)).setAdapter(new NetFeedListAdapter(feeds));
		view.findViewById(R.id.listNetRssLayout).setVisibility(LinearLayout.VISIBLE);
		((ListView)view.findViewById(R.id.listViewNetRss)).setEmptyView(view.findViewById(android.R.id.empty));

		// The progress view is hidden only once the adapter and empty view are in place.
		view.findViewById(R.id.netRssProgress).setVisibility(LinearLayout.GONE);

		((Spinner)view.findViewById(R.id.rssNetLangSpinner)).setOnItemSelectedListener(new NetLangSpinnerListener(this, activity, view));
		((Spinner)view.findViewById(R.id.rssNetOrderSpinner)).setOnItemSelectedListener(new NetOrderSpinnerListener(this, activity, view));

		view.findViewById(R.id.feedListUpdate).setOnClickListener(new NetUpdateClickListener(this, activity, view));
	}
}

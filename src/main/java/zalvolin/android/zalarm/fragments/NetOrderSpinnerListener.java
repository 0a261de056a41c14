/*
 * Reloads the online feed list in the order chosen in the spinner, by setting or removing the
 * orderMode and orderField query parameters on the shared feed URL.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.HttpLibrary;

class NetOrderSpinnerListener implements AdapterView.OnItemSelectedListener{
	final NetFeedListTask parent;
	final Activity activity;
	final View view;

	NetOrderSpinnerListener(NetFeedListTask p, Activity a, View v){
		this.parent=p;
		this.activity=a;
		this.view=v;
	}
	

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position,
			long rowId) {
		// The same reset as the language spinner: localeMatched is cleared, the list is hidden
		// behind the progress view, and the old load is cancelled.
		FeedRssFragment.localeMatched=false;
		view.findViewById(R.id.listNetRssLayout).setVisibility(LinearLayout.GONE);
		view.findViewById(R.id.netRssProgress).setVisibility(LinearLayout.VISIBLE);
		FeedRssFragment.cancelFeedLoad();
		FeedRssFragment.feedLoadTask = new NetFeedListTask(view, activity);
		// Position 0 drops both parameters, 1 sets orderMode=asc without orderField, and 2 and 3
		// set an empty orderField with asc and desc. Any other position leaves the URL unchanged
		// but still reloads.
		switch (position){
		case 0:
			FeedRssFragment.feedUrl = HttpLibrary.removeQueryParam(FeedRssFragment.feedUrl, "orderMode");
			FeedRssFragment.feedUrl = HttpLibrary.removeQueryParam(FeedRssFragment.feedUrl, "orderField");
			break;
		case 1:
			FeedRssFragment.feedUrl = HttpLibrary.setQueryParam(FeedRssFragment.feedUrl, "orderMode", "asc");
			FeedRssFragment.feedUrl = HttpLibrary.removeQueryParam(FeedRssFragment.feedUrl, "orderField");
			break;
		case 2:
			FeedRssFragment.feedUrl = HttpLibrary.setQueryParam(FeedRssFragment.feedUrl, "orderMode", "asc");
			FeedRssFragment.feedUrl = HttpLibrary.setQueryParam(FeedRssFragment.feedUrl, "orderField", "");
			break;
		case 3:
			FeedRssFragment.feedUrl = HttpLibrary.setQueryParam(FeedRssFragment.feedUrl, "orderMode", "desc");
			FeedRssFragment.feedUrl = HttpLibrary.setQueryParam(FeedRssFragment.feedUrl, "orderField", "");
			break;
		}
		
		// The rewritten URL stays in feedUrl, so later language changes and refreshes keep this
		// order.
		FeedRssFragment.feedLoadTask.execute(FeedRssFragment.feedUrl);

	}
	

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

}

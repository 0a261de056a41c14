/*
 * Reloads the online feed list with the current feed URL, keeping the language and order settings,
 * after clearing localeMatched and cancelling any load in progress.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import zalvolin.android.zalarm.R;

class NetUpdateClickListener implements View.OnClickListener{
	final NetFeedListTask parent;
	final Activity activity;
	final View view;

	NetUpdateClickListener(NetFeedListTask p, Activity a, View v){
		this.parent=p;
		this.activity=a;
		this.view=v;
	}
	

	@Override
	public void onClick(View v) {
		FeedRssFragment.localeMatched=false;
		view.findViewById(R.id.listNetRssLayout).setVisibility(LinearLayout.GONE);
		view.findViewById(R.id.netRssProgress).setVisibility(LinearLayout.VISIBLE);
		FeedRssFragment.cancelFeedLoad();
		FeedRssFragment.feedLoadTask = new NetFeedListTask(view, activity);
		// A new task is built each time because an AsyncTask runs only once.
		FeedRssFragment.feedLoadTask.execute(FeedRssFragment.feedUrl);

	}
}

/*
 * Reloads the online feed list for the language chosen in the spinner, by rewriting the lang query
 * parameter of the shared feed URL.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.HttpLibrary;

class NetLangSpinnerListener implements AdapterView.OnItemSelectedListener{
	
	final NetFeedListTask parent;
	final Activity activity;
	final View view;

	NetLangSpinnerListener(NetFeedListTask p, Activity a, View v){
		this.parent=p;
		this.activity=a;
		this.view=v;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View selectedView, final int position,long rowId) {
		// Clearing localeMatched makes FeedLoadTask pass 0 as its last argument from now on.
		FeedRssFragment.localeMatched=false;
		view.findViewById(R.id.listNetRssLayout).setVisibility(LinearLayout.GONE);
		view.findViewById(R.id.netRssProgress).setVisibility(LinearLayout.VISIBLE);
		// The running load is cancelled and a new task is built, since a task can be executed only
		// once.
		FeedRssFragment.cancelFeedLoad();
		FeedRssFragment.feedLoadTask=new NetFeedListTask(view, activity);
		// Position 0 sets an empty lang; any other position takes the code at the same index of
		// nazioni_code_lang.
		FeedRssFragment.feedUrl=HttpLibrary.setQueryParam(FeedRssFragment.feedUrl, "lang", position>0?activity.getResources().getStringArray(R.array.nazioni_code_lang)[position]:"");
		FeedRssFragment.feedLoadTask.execute(FeedRssFragment.feedUrl);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		
	}

}

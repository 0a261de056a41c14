/*
 * Keeps FeedRssFragment.feedItems in step with one row's checkbox: ticking stores that row's feed
 * under its position, unticking removes it.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CheckBox;

class FeedItemCheckListener implements View.OnClickListener{

	final NetFeedItemAdapter adapter;
	final int position;
	
	FeedItemCheckListener(NetFeedItemAdapter a, int pos){
		this.adapter=a;
		this.position=pos;
	}
	
	@Override
	public void onClick(View v) {
		if (((CheckBox)v).isChecked()){
			FeedRssFragment.feedItems.put(position, adapter.feeds.get(position));
		}else{
			FeedRssFragment.feedItems.remove(position);
		}

	}

}

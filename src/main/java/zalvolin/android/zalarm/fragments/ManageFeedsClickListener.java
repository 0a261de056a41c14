/*
 * Opens the add-feed dialog, built by FeedRssFragment, over the activity that hosts the given
 * fragment.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class ManageFeedsClickListener implements View.OnClickListener{

	final FeedRssFragment fragment;

	ManageFeedsClickListener(FeedRssFragment f){
		fragment=f;
	}

	@Override
	public void onClick(View v) {
		FeedRssFragment.showAddFeedDialog(fragment.getActivity());
	}

}

/*
 * When its dialog closes, stops any online feed load still running and refreshes the fragment's
 * feed list.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

final class ReloadFeedsOnDismissListener implements DialogInterface.OnDismissListener{

	@Override
	public void onDismiss(DialogInterface dialog) {
		FeedRssFragment.cancelFeedLoad();
		FeedRssFragment.refreshFeedList();
	}

}

/*
 * Click handler that opens the network feed catalogue dialog through
 * FeedRssFragment.showNetFeedDialog, using the held fragment's activity.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class AddFeedClickListener implements View.OnClickListener {
    final FeedRssFragment fragment;

    AddFeedClickListener(final FeedRssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FeedRssFragment.showNetFeedDialog(fragment.getActivity());
    }
}

/*
 * Confirm button of the delete-feed dialog: it removes one feed URL from the profile's
 * "feedrss_select" value and from the "rssList" preference, then redraws the list through
 * refreshFeedList. Preferences are reached through the static FeedRssFragment.instance, so that
 * fragment must exist and be attached to an activity when the user confirms.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ConfirmDeleteFeedListener implements DialogInterface.OnClickListener {
    final DeleteFeedClickListener owner;
    final String feedUrl;

    ConfirmDeleteFeedListener(DeleteFeedClickListener owner1, String s) {
        owner = owner1;
        feedUrl = s;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ProfileTabHostActivity.profileValues.put("feedrss_select", SharedLibUtils.removeFromList(feedUrl, ProfileTabHostActivity.profileValues.getAsString("feedrss_select")));
        PreferencesHelper.getInstance(FeedRssFragment.instance.getActivity().getApplicationContext()).putValueCommit(
                "rssList",
                SharedLibUtils.removeFromList(feedUrl,
                        PreferencesHelper.getInstance(FeedRssFragment.instance.getActivity().getApplicationContext()).get("rssList", "")
                                .toString()), true);
        // The list is rebuilt before the dialog closes, so it already shows the removal.
        FeedRssFragment.refreshFeedList();
        dialog.dismiss();
    }
}

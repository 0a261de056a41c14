/*
 * Switch listener that writes the feed on/off state into the shared profileValues as 1 or 0, sets
 * "update" to true, and passes the same 1 or 0 to ProfileTabHostActivity.markNetRequired.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class FeedSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final FeedRssFragment fragment;

    FeedSwitchListener(FeedRssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        ProfileTabHostActivity.profileValues.put("feedrss_cond", isChecked ? 1 : 0);
        ProfileTabHostActivity.profileValues.put("update", true);
        ProfileTabHostActivity.markNetRequired(isChecked ? 1 : 0);
    }
}

/*
 * Dialog button listener that closes the dialog and then cancels any running feed catalogue
 * download through FeedRssFragment.cancelFeedLoad.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

final class CancelFeedLoadListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        FeedRssFragment.cancelFeedLoad();
    }
}

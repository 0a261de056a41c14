/*
 * Delete handler for a feed row: it takes the feed URL stored in the view's R.id.rssItemUrl tag
 * and shows a confirmation AlertDialog. OK runs ConfirmDeleteFeedListener with that URL, and
 * cancel only closes the dialog.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

final class DeleteFeedClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        final String tag = v.getTag(R.id.rssItemUrl).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(FeedRssFragment.instance.getActivity(), R.style.ActivityDialog);
        builder.setMessage(R.string.eliminarequestofeed);
        builder.setTitle(R.string.attenzione);
        builder.setPositiveButton(R.string.ok, new ConfirmDeleteFeedListener(this, tag));
        builder.setNegativeButton(R.string.annulla, new DismissDialogListener(this));
        builder.create().show();
    }
}

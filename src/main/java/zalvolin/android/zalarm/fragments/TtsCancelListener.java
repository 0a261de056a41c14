/*
 * Negative-button handler for the delete confirmation; it takes no action, so the list and
 * profileValues stay as they were.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class TtsCancelListener implements DialogInterface.OnClickListener {

    final TtsItemClickListener self;

    TtsCancelListener(TtsItemClickListener in) {
        self = in;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}

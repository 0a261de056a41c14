/*
 * Dialog button listener that only closes the dialog; DeleteFeedClickListener attaches it as the
 * cancel button of its delete confirmation.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DeleteFeedClickListener owner;

    DismissDialogListener(DeleteFeedClickListener owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

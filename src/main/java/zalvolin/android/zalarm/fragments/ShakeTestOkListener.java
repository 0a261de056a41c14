/*
 * OK-button handler for the shake test dialog. Cancelling the dialog leads to the dismiss
 * listener, which stops the detector.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class ShakeTestOkListener implements DialogInterface.OnClickListener {
    final ShakeTestClickListener owner;

    ShakeTestOkListener(ShakeTestClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}

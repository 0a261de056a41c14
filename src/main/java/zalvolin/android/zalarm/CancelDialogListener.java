/*
 * Negative-button handler for the colour picker; clicking it takes no action here, and the saved
 * colour is changed only by ColorSelectedListener.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ColorPickerClickListener listener;

    CancelDialogListener(ColorPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface v, int which) {

    }
}

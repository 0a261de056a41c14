/*
 * Generic button handler that closes the dialog it belongs to, whichever button was pressed.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

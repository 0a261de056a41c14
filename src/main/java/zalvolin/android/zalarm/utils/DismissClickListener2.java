/*
 * Dialog button handler that dismisses the dialog whichever button was pressed, ignoring the which
 * value.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

/*
 * Button handler that just dismisses the dialog it was clicked on, whichever button was pressed.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final ClockActivity activity;

    DismissDialogListener(ClockActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

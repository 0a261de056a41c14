/*
 * Dialog button listener that cancels the dialog it belongs to; the GPSTracker passed to its
 * constructor is only stored.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final GPSTracker outer;

    CancelClickListener(GPSTracker gpsTracker) {
        this.outer = gpsTracker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Dialog button listener that opens the system location source settings, started from the Activity
 * stored statically in GPSTracker rather than through the tracker it keeps.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsListener implements android.content.DialogInterface.OnClickListener {
    final GPSTracker outer;

    GpsSettingsListener(GPSTracker gpsTracker) {
        this.outer = gpsTracker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        GPSTracker.activity.startActivity(intent);
    }
}

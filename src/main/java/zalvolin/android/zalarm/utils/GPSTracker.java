/*
 * Tracks the device location through the platform LocationManager and remembers the latest fix for
 * callers. Constructing a tracker calls getLocation at once, which refreshes the GPS and network
 * provider flags and checks location permission on API 23 and above. When a provider is on, it
 * registers this object for updates and seeds the location from the last known fix, preferring the
 * network provider. Later fixes arrive through onLocationChanged and replace the stored location
 * that the latitude and longitude getters read. The Activity from the Activity constructor sits in
 * a static field shared by all instances and by GpsSettingsListener, and permission requests,
 * toasts and the settings dialog depend on it.
 */
package zalvolin.android.zalarm.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

public class GPSTracker implements LocationListener {
    /**
     * Static, so every tracker and GpsSettingsListener share the last Activity passed to a
     * constructor; the Context constructor leaves it unchanged, so it may be null or an Activity
     * from an earlier tracker.
     */
    static Activity activity = null;
    private Context context = null;
    public boolean gpsEnabled = false;// flag for GPS status
    public boolean networkEnabled = false;// flag for network status
    /**
     * Latest fix, taken from the last known location or from onLocationChanged; null until one is
     * found.
     */
    private Location location;
    private double latitude;
    private double longitude;
    /**
     * Set true once fine or coarse permission is seen or granted; nothing in this class sets it
     * back to false.
     */
    public boolean permissionGranted = false;
    private LocationManager locationManager;
    /**
     * Set when getLocation registers for updates; stopUsingGps does not clear it.
     */
    public boolean updatesRequested = false;

    /**
     * getLocation runs inside the constructor, so building a tracker may already register it for
     * location updates.
     */
    public GPSTracker(Activity activity) {
        GPSTracker.activity = activity;
        context = activity.getApplicationContext();

        getLocation();
    }

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    /**
     * The result for request code 99 must be passed from the activity's onRequestPermissionsResult
     * to handlePermissionResult; below API 23 nothing is requested.
     */
    public void showPermissionDialog() {
        AppUtils.logDebug("WAD-GPSTracker", "showPermissionDialog");

        if (Build.VERSION.SDK_INT >= 23) {
            //chiedo i permessi poi datemo la callback in onRequestPermissionsResult
            activity.requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            },
                    99);
        }

    }

    /**
     * Returns true for request code 99 whether permission was granted or denied, so callers can
     * stop dispatching there. A grant only refreshes the provider flags; updates start only on a
     * new getLocation call.
     */
    public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        AppUtils.logDebug("WAD-GPSTracker", "onRequestPermissionsResultHandle");

        boolean handled = false;

        if (requestCode == 99) {//gestisco i permessi dell'app come da api 23
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //gestisco permesso concesso
                permissionGranted = true;

                updateProviderStatus();
            } else {
                Toast.makeText(activity, activity.getString(R.string.permesso_negato), Toast.LENGTH_SHORT).show();
            }

            handled = true;
        }

        return handled;
    }


    /**
     * The LocationManager is fetched lazily once and reused, while both provider flags are re-read
     * on every call.
     */
    private void updateProviderStatus() {
        AppUtils.logDebug("WAD-GPSTracker", "updateServiceStatus");
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // getting GPS status
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // getting network status
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    }

    /**
     * Function to get the user's current location
     */
    public Location getLocation() {

        try {
            AppUtils.logDebug("WAD-GPSTracker", "getLocation");

            updateProviderStatus();

            if (Build.VERSION.SDK_INT >= 23) {

                boolean fineLocation = (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);

                boolean coarseLocation = (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);

                // Either fine or coarse permission is enough; with neither, the method returns
                // null at once instead of the stored location.
                if (fineLocation || coarseLocation) {
                    permissionGranted = true;
                } else return null;
            } else {//senza api del permesso lo considero concesso
                permissionGranted = true;
            }

            AppUtils.logDebug("WAD-GPSTracker", "GPSTracker isGPSEnabled "
                    + gpsEnabled + " | isNetworkEnabled " + networkEnabled + " | isPermissionGranted " + permissionGranted);

            // if a provider is enabled get lat/long from it
            if ((gpsEnabled || networkEnabled) && permissionGranted) {

                // Reached only when at least one provider is on and permission is held.
                updatesRequested = true;

                // The network provider is asked first; updates at most every 60000 ms and 10 m of
                // movement are delivered to onLocationChanged on this object.
                if (networkEnabled) {
                    //prendo la localizzazione dai servizi wifi
                    // First get location from Network Provider
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    AppUtils.logDebug("WAD-GPSTracker", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                // GPS is registered only when location is still null here, for example when the
                // network step found no last known fix.
                if (gpsEnabled && (location == null)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            60000,
                            10, this);
                    AppUtils.logDebug("WAD-GPSTracker", "GPS Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including a SecurityException from the location calls, is logged and
            // reported, and whatever location is stored is returned.
            AppUtils.logError("WAD-GPSTracker", "eccezzione", e);
            CrashReporter.logException(e);
        }

        return location;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    public void stopService() {
        AppUtils.logDebug("WAD-GPSTracker", "fermaService");


        stopUsingGps();
    }

    /**
     * On API 23 and above, updates are removed only while fine or coarse permission is still held.
     */
    private void stopUsingGps() {
        AppUtils.logDebug("WAD-GPSTracker", "stopUsingGPS");

        if (locationManager != null) {

            if (Build.VERSION.SDK_INT >= 23) {

                boolean fineLocation = (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                boolean coarseLocation = (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                if (fineLocation || coarseLocation) {
                    locationManager.removeUpdates(GPSTracker.this);
                }
            } else {
                locationManager.removeUpdates(GPSTracker.this);
            }
        }
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // The stored Location is the latest fix; 0.0 before any fix.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        // As with getLatitude, the value follows the stored fix and is 0.0 before any fix.
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * lauch Settings Options
     */
    public void showSettingsAlert() {
        AppUtils.logDebug("WAD-GPSTracker", "showSettingsAlert");

        // Without a stored Activity no dialog is shown.
        if (activity != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.ActivityDialog);

            // Setting Dialog Title
            alertDialog.setTitle(activity.getString(R.string.dialoggpstitle));

            // Setting Dialog Message
            alertDialog.setMessage(activity.getString(R.string.dialoggps));

            // On pressing Settings button
            alertDialog
                    .setPositiveButton(activity.getString(R.string.settings), new GpsSettingsListener(this));

            // on pressing cancel button
            alertDialog.setNegativeButton(activity.getString(R.string.cancel),
                    new CancelClickListener(this));

            // Showing Alert Message
            alertDialog.create().show();
        }
    }

    /**
     * Each new fix replaces the stored one, so the getters return the newest coordinates.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}

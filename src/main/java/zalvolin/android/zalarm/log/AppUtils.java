/*
 * Static helpers for logging, unit conversion, time formatting and reading package version info.
 * Debug and error logging go through a flag that starts off, guarded by both the class monitor and
 * a shared lock object.
 */
package zalvolin.android.zalarm.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.util.Calendar;

public class AppUtils {

    /**
     * Starts false, so logDebug and logError print nothing until setLoggingEnabled(true).
     */
    public static boolean loggingEnabled = false;
    public static final Object lock = false;
    /**
     * Pads the integer part to at least two digits, e.g. 5 becomes "05".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#00.###");


    public static synchronized void setLoggingEnabled(boolean enabled) {

        synchronized (lock) {
            loggingEnabled = enabled;
        }

    }

    public static synchronized Boolean isLoggingEnabled() {
        synchronized (lock) {
            return loggingEnabled;
        }

    }

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
        return px;
    }

    /**
     * Input is treated as milliseconds. For example, 3725000 gives 3725 s, so sec 5, min 62, then
     * hours 1 and min 2, giving "1:02:05". Hours are left out when zero.
     */
    public static String formatClock(int durSecs) {
        int dur_tmp = durSecs / 1000;
        int dur_sec = dur_tmp % 60;
        int dur_min = dur_tmp / 60;
        int dur_hours = dur_min / 60;
        dur_min = dur_min % 60;
        return ((dur_hours == 0) ? "" : dur_hours + ":")
                + String.format("%02d:%02d", dur_min, dur_sec);
    }

    /**
     * The hours wrap at 24, so 90000 s shows as 01:00:00, and 3725 gives "01:02:05".
     */
    public static String formatSeconds(int duration) {

        int sec = duration % 60;
        int min = (duration / 60) % 60;
        int hours = (duration / (60 * 60)) % 24;
        if (hours > 0)
            return decimalFormat.format(hours) + ":" + decimalFormat.format(min) + ":" + decimalFormat.format(sec);
        else return decimalFormat.format(min) + ":" + decimalFormat.format(sec);
    }

    /**
     * Same layout as formatSeconds, but from milliseconds; 61000 gives "01:01".
     */
    public static String formatMillis(long duration) {

        int sec = (int) (duration / 1000) % 60;
        int min = (int) ((duration / (1000 * 60)) % 60);
        int hours = (int) ((duration / (1000 * 60 * 60)) % 24);
        if (hours > 0)
            return decimalFormat.format(hours) + ":" + decimalFormat.format(min) + ":" + decimalFormat.format(sec);
        else return decimalFormat.format(min) + ":" + decimalFormat.format(sec);
    }


    /**
     * Returns null when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // not a problem
        }
        return versionName;
    }

    /**
     * Returns -1 when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // not a problem
        }
        return version;
    }

    /**
     * Logs a debug message prefixed with the current time, only when logging is enabled.
     */
    public static void logDebug(String key, String what) {
        if (isLoggingEnabled()) {
            Calendar cal = Calendar.getInstance();
            // Time fields are not padded, so 9:05:03 prints as "9:5:3".
            Log.d(key, cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + "---" + what);
        }
    }

    public static void logError(String key, Exception e) {
        // Delegates with an empty message, keeping only the exception.
        AppUtils.logError(key, "", e);
    }

    public static void logError(String key, String what, Exception e) {
        // When logging is off, the exception is dropped without a trace here.
        if (isLoggingEnabled()) {
            Calendar cal = Calendar.getInstance();
            Log.e(key, cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + "---" + what, e);
        }
    }
}

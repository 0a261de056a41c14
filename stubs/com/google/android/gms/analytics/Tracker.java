// Stand-in for Google Analytics for Android, play-services-analytics (not served): a tracker that records its hits to the log.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.util.Log;

public class Tracker {

    static final String TAG = "GAv4";

    private final GoogleAnalytics analytics;
    String trackingId;
    private boolean autoActivityTracking;
    private Thread.UncaughtExceptionHandler previousHandler;
    private Thread.UncaughtExceptionHandler exceptionHandler;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    /** Records uncaught exceptions as fatal exception hits, then hands them on to the previous handler. */
    public void enableExceptionReporting(boolean enable) {
        if (enable && exceptionHandler == null) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            exceptionHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    send("exception", thread.getName() + ": " + throwable, true);
                    if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        } else if (!enable && exceptionHandler != null) {
            if (Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler) Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            exceptionHandler = null;
        }
    }

    void activityStarted(Activity activity) {
        if (autoActivityTracking) send("screenview", activity.getClass().getName(), false);
    }

    /**
     * Only writes the hit to the log, where the real tracker sends it to Google Analytics.
     */
    private void send(String hitType, String description, boolean fatal) {
        Log.i(TAG, "hit " + hitType + " tid=" + trackingId + " aip=" + !analytics.advertisingIdCollection
                + (fatal ? " fatal " : " ") + description);
    }
}

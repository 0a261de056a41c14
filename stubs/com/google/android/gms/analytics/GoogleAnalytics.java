// Stand-in for Google Analytics for Android, play-services-analytics (not served): trackers that record hits to the log instead of sending them.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Tracker> trackers = new ArrayList<Tracker>();
    private boolean autoActivityReports;
    boolean advertisingIdCollection;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context);
        return instance;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    /** Reports each activity start as a screen view to the trackers that track activities. */
    public void enableAutoActivityReports(Application application) {
        if (autoActivityReports) return;
        autoActivityReports = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                for (Tracker tracker : trackers) tracker.activityStarted(activity);
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** A tracker configured by the given xml resource (string ga_trackingId, bool ga_autoActivityTracking). */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker(this);
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            // Only ga_trackingId and ga_autoActivityTracking are read; the real library also
            // honours other keys, such as ga_reportUncaughtExceptions and ga_anonymizeIp.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                String name = parser.getAttributeValue(null, "name");
                if ("ga_trackingId".equals(name)) tracker.trackingId = parser.nextText().trim();
                else if ("ga_autoActivityTracking".equals(name)) tracker.enableAutoActivityTracking(Boolean.parseBoolean(parser.nextText().trim()));
            }
        } catch (Exception e) {
            android.util.Log.w(Tracker.TAG, "tracker configuration unreadable", e);
        } finally {
            parser.close();
        }
        trackers.add(tracker);
        return tracker;
    }
}

/*
 * Sets up the process at startup. onCreate keeps a static reference to the application, turns
 * logging off and starts the crash reporter. It then sets up Google Analytics with a single lazily
 * created tracker and installs a default cookie handler. Last, it sets Calligraphy's default font
 * from the stored "themezFontSelected" preference, falling back to "Default". onTerminate hides
 * the alarm icon.
 */
package zalvolin.android.zalarm;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.net.CookieHandler;
import java.net.CookieManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.AlarmManagerHelper;
import zalvolin.android.zalarm.utils.PreferencesHelper;

public class ZAlarmApplication extends Application
{
    /**
     * Assigned first thing in onCreate, before it is handed to CrashReporter.start.
     */
    private static ZAlarmApplication instance;
    Tracker tracker;
    /**
     * Synchronized like getDefaultTracker, so concurrent calls cannot create two trackers.
     */
    public synchronized void initGoogleAnalytics()
    {
        AppUtils.logDebug("WAD-App", "initGoogleAnalytics");
        // Get tracker.
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
        googleAnalytics.enableAdvertisingIdCollection(true);
        googleAnalytics.enableAutoActivityReports(this);
        getDefaultTracker(googleAnalytics);
    }

    /** Il tracker è creato solo la prima volta che serve ed è unico per raccogliere tutti gli eventi*/
    public synchronized Tracker getDefaultTracker(GoogleAnalytics googleAnalytics)
    {
        AppUtils.logDebug("WAD-App", "getDefaultTracker");
        // The tracker is built once; later calls return it and ignore the GoogleAnalytics
        // argument.
        if(tracker==null) {
            tracker = googleAnalytics.newTracker(R.xml.global_tracker);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(false);
        }
        return tracker;
    }

    @Override
    public void onCreate()
    {
        instance=this;

        AppUtils.setLoggingEnabled(false);

        // Started before the analytics and cookie setup so exceptions caught there can already be
        // reported.
        CrashReporter.start(instance, getString(R.string.SENTRY_URL), getString(R.string.SENTRY_DSN), "2.1.6", 44,
                "zalvolin.android.zalarm", "release", false);

        initGoogleAnalytics();//tracking analytics


        try {
            // Installs a process-wide cookie store for java.net HTTP connections.
            CookieHandler.setDefault(new CookieManager());
        }
        catch(Exception e)
        {
            AppUtils.logError("WAD-App", "eccezzione", e);
            CrashReporter.logException(e);
        }

        super.onCreate();

        // The stored string goes directly to Calligraphy as the default font path.
        String font=(String)PreferencesHelper.getInstance(getApplicationContext()).get("themezFontSelected","Default");
        AppUtils.logDebug("WAD-App", "font selezionato "+font);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(font)
                .build());
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices this line is
        // not reached.
        AlarmManagerHelper.getInstance(getApplicationContext()).showAlarmIcon(false);
    }
}

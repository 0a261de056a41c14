/*
 * Holds the package name, label and icon of each app that a ResolveInfo list names.
 * fromResolveInfos builds one entry per info, in the list's order, using the activity's package
 * manager.
 */
package zalvolin.android.zalarm.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One app able to handle an intent: package, label and icon, loaded off the main thread.
 */
public class ResolvedApp {
    public String pkg;
    CharSequence label;
    Drawable icon;

    public static List<ResolvedApp> fromResolveInfos(List<ResolveInfo> infos, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        List<ResolvedApp> apps = new ArrayList<ResolvedApp>();
        for (ResolveInfo info : infos) {
            ResolvedApp app = new ResolvedApp();
            app.pkg = info.activityInfo.packageName;
            // Label and icon are loaded here, once, so adapters only read the stored values.
            app.label = info.loadLabel(pm);
            app.icon = info.loadIcon(pm);
            apps.add(app);
        }
        return apps;
    }
}

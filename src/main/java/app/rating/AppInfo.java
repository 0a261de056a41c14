/*
 * Reads the app's label, version code and version name from PackageManager for the calling package
 * into a holder that only fromContext builds.
 */
package app.rating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {
  private String applicationName;
  private int versionCode;
  private String versionName;

  public String getApplicationName() {
    return applicationName;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public String getVersionName() {
    return versionName;
  }

  private AppInfo() {
  }

  public static AppInfo fromContext(Context context) {
    PackageManager packageManager = context.getPackageManager();

    ApplicationInfo applicationInfo = null;
    PackageInfo packageInfo = null;
    try {
      // Both lookups use the package name from the context's own ApplicationInfo; if either throws
      // NameNotFoundException, the values not yet assigned stay null.
      applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
      packageInfo = packageManager.getPackageInfo(context.getApplicationInfo().packageName, 0);
    } catch (final PackageManager.NameNotFoundException e) {
    }

    AppInfo appInfo = new AppInfo();

    // getApplicationLabel returns a CharSequence, converted here to a String.
    appInfo.applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
    appInfo.versionCode = packageInfo.versionCode;
    appInfo.versionName = packageInfo.versionName;
    return appInfo;
  }
}

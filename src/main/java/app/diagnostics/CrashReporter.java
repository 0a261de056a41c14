/*
 * Sets up crash reporting through CrashClient and gathers device and build details to attach to
 * reports. start checks the API level and that both form settings are non-empty. It then snapshots
 * build, device, locale and time zone values into the static buildInfo map, registers a
 * ReportEnricher, and initializes the client. When a report is transformed, ReportEnricher calls
 * fillReport to copy the stored maps into it and addRuntimeInfo to read current memory figures.
 * buildInfo is shared static state, and both its writer and its reader synchronize on lock.
 */
package app.diagnostics;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.crashreport.client.CrashClient;
import com.crashreport.client.Report;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class CrashReporter {

  /**
   * Monitor guarding buildInfo; collectBuildInfo writes and fillReport reads while holding it.
   */
  private final static Boolean lock = true;
  private static final Boolean runtimeLock = true;

  /**
   * Does nothing below API 15 or when formUri or formKey is null or empty, so blank settings leave
   * reporting off. Build info is collected and the enricher added before CrashClient.init, so both
   * are in place before the client starts.
   */
  public static void start(Context context, String formUri, String formKey, String versionName, int versionCode, String applicationId, String buildType, boolean debugEnabled) {
    if (Build.VERSION.SDK_INT >= 15) {
      if (formUri != null && formUri.length() > 0) {
        if (formKey != null && formKey.length() > 0) {
          collectBuildInfo(context, versionName, versionCode, applicationId, buildType, debugEnabled);
          CrashClient.addTransformer(new ReportEnricher(versionName, context));
          CrashClient.init(context, formUri, formKey);
        }
      }
    }
  }

  /**
   * Forwards a handled exception to the client, skipped below API 15 where start never initializes
   * it.
   */
  public static void logException(Exception e) {
    if(Build.VERSION.SDK_INT >= 15) {
      CrashClient.logException(e);
    }
  }

  public static void logThrowable(Throwable t) {
    if(Build.VERSION.SDK_INT >= 15) {
      CrashClient.logException(t);
    }
  }

  /**
   * Values captured by collectBuildInfo under readable keys; they are strings, boxed numbers or
   * booleans, copied into reports by fillReport.
   */
  private static HashMap<String, Object> buildInfo = new HashMap<String, Object>();

  /**
   * Read by fillReport under runtimeLock; addRuntimeInfo writes its memory figures into the report
   * directly, not here.
   */
  private static HashMap<String, Object> runtimeInfo = new HashMap<String, Object>();

  /**
   * Every put2 sits in its own try, so a field that throws is left out and the remaining fields
   * are still recorded.
   */
  private static synchronized void collectBuildInfo(Context context, String versionName, int versionCode, String applicationId, String buildType, boolean debug) {
    synchronized (lock) {

      // Application
      try {
        put2("BuildConfig.VERSION_NAME", versionName);
      } catch (Exception e) {
      }

      try {
        put2("BuildConfig.VERSION_CODE", versionCode);
      } catch (Exception e) {
      }

      try {
        put2("BuildConfig.APPLICATION_ID", applicationId);
      } catch (Exception e) {
      }

      try {
        put2("BuildConfig.BUILD_TYPE", buildType);
      } catch (Exception e) {
      }

      try {
        put2("BuildConfig.DEBUG", debug);
      } catch (Exception e) {
      }

      // Build
      try {
        put2("Build.VERSION.RELEASE", Build.VERSION.RELEASE);
      } catch (Exception e) {
      }
      try {
        // Stored as text, whereas BuildConfig.VERSION_CODE keeps its int boxed.
        put2("Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);
      } catch (Exception e) {
      }
      try {
        put2("Build.MODEL", Build.MODEL);
      } catch (Exception e) {
      }
      try {
        put2("Build.PRODUCT", Build.PRODUCT);
      } catch (Exception e) {
      }
      try {
        put2("Build.DEVICE", Build.DEVICE);
      } catch (Exception e) {
      }
      try {
        put2("Build.MANUFACTURER", Build.MANUFACTURER);
      } catch (Exception e) {
      }
      try {
        put2("Build.BOARD", Build.BOARD);
      } catch (Exception e) {
      }
      try {
        put2("Build.HARDWARE", Build.HARDWARE);
      } catch (Exception e) {
      }
      try {
        put2("Build.TYPE", Build.TYPE);
      } catch (Exception e) {
      }
      try {
        put2("Build.TAGS", Build.TAGS);
      } catch (Exception e) {
      }
      try {
        put2("Build.FINGERPRINT", Build.FINGERPRINT);
      } catch (Exception e) {
      }

      // BASE_OS and PREVIEW_SDK_INT exist only from API 23, so they are read only there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
          put2("Build.VERSION.BASE_OS", Build.VERSION.BASE_OS);
        } catch (Exception e) {
        }

        try {
          put2("Build.VERSION.PREVIEW_SDK_INT", Build.VERSION.PREVIEW_SDK_INT);
        } catch (Exception e) {
        }
      }

      // From API 21 the ABI lists are arrays; each is joined with ", " and null or empty entries
      // are skipped, e.g. {"arm64-v8a", "", "armeabi-v7a"} becomes "arm64-v8a, armeabi-v7a".
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Holds the joined full list so the 32- and 64-bit lists can be dropped when they repeat
        // it exactly.
        String abis = "";
        try {
          String abiSupported = "";
          if (Build.SUPPORTED_ABIS != null) {
            for (String abi : Build.SUPPORTED_ABIS) {
              if (abi != null && abi.length() > 0) {
                abiSupported += ((abiSupported.length() > 0) ? ", " : "") + abi;
              }
            }
          }
          if (abiSupported.length() > 0) {
            abis = abiSupported;
            put2("Build.SUPPORTED_ABIS", abiSupported);
          }
        } catch (Exception e) {
        }

        try {
          String abiSupported = "";
          if (Build.SUPPORTED_32_BIT_ABIS != null) {
            for (String abi : Build.SUPPORTED_32_BIT_ABIS) {
              if (abi != null && abi.length() > 0) {
                abiSupported += ((abiSupported.length() > 0) ? ", " : "") + abi;
              }
            }

          }
          // Skipped when empty or equal to the full list, e.g. a device with only 32-bit ABIs
          // would otherwise record the same string twice.
          if (abiSupported.length() > 0 && !abiSupported.equals(abis)) {
            put2("Build.SUPPORTED_32_BIT_ABIS", abiSupported);
          }
        } catch (Exception e) {
        }

        try {
          String abiSupported = "";
          if (Build.SUPPORTED_64_BIT_ABIS != null) {
            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
              if (abi != null && abi.length() > 0) {
                abiSupported += ((abiSupported.length() > 0) ? ", " : "") + abi;
              }
            }
          }
          if (abiSupported.length() > 0 && !abiSupported.equals(abis)) {
            put2("Build.SUPPORTED_64_BIT_ABIS", abiSupported);
          }
        } catch (Exception e) {
        }

      }

      // Below API 21 the single CPU_ABI and CPU_ABI2 fields take the place of the array lists.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        try {
          put2("Build.CPU_ABI", Build.CPU_ABI);
        } catch (Exception e) {
        }

        try {
          put2("Build.CPU_ABI2", Build.CPU_ABI2);
        } catch (Exception e) {
        }
      }

      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        try {
          put2("Build.RADIO", Build.RADIO);
        } catch (Exception e) {
        }
      }

      // ActivityManager
      ActivityManager actman = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Memory class is the per-app heap limit in megabytes reported by the system.
      try {
        put2("ActivityManager.getMemoryClass", actman.getMemoryClass());
      } catch (Exception e) {
      }

      // Locale
      try {
	      // The four locale values share one try, so if one throws (getISO3Language can throw
	      // MissingResourceException) the ones after it are skipped.
	      Locale locale = Locale.getDefault();
	      put2("Locale.displayLanguage", locale.getDisplayLanguage());
	      put2("Locale.country", locale.getCountry());
	      put2("Locale.iso3language", locale.getISO3Language());
	      put2("Locale.language", locale.getLanguage());
      } catch (Exception e) {
      }

      // TimeZone
      try {
	      TimeZone timezone = TimeZone.getDefault();
	      put2("Timezone.displayName", timezone.getDisplayName());
	      put2("Timezone.id", timezone.getID());
      } catch (Exception e) {
      }
    }
  }

  /**
   * Stores a value in buildInfo; if that put throws, it retries with the value's string form ("" +
   * value turns null into "null"), and drops the entry if the retry also fails.
   */
  private static void put2(String key, Object value) {
    try {
      buildInfo.put(key, value);
    } catch (Exception e) {
      try {
        buildInfo.put(key, "" + value);
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Copies every buildInfo entry, then every runtimeInfo entry, into the report's own maps, each
   * loop under its own lock; an entry the report rejects is skipped and the rest are still copied.
   */
  synchronized static void fillReport(Report report, Context context) {

    // fill in build info
    synchronized (lock) {
      for (String key : buildInfo.keySet()) {
        try {
          report.getBuildInfo().put(key, buildInfo.get(key));
        } catch (Exception e) {
        }
      }
    }

    synchronized (runtimeLock) {
      // fill in runtime info
      for (String key : runtimeInfo.keySet()) {
        try {
          report.getRuntimeInfo().put(key, runtimeInfo.get(key));
        } catch (Exception e) {
        }
      }
    }

  }

  /**
   * Reads memory figures when a report is transformed and writes them straight into the report's
   * runtime map. Java heap values come from Runtime, native heap sizes from Debug, and system-wide
   * figures from ActivityManager.MemoryInfo. All of these are in bytes except availableProcessors
   * and lowMemory.
   */
  @SuppressLint({ "NewApi", "InlinedApi" })
  static void addRuntimeInfo(Report report, Context context) {

    Runtime runtime = Runtime.getRuntime();
    try {
      report.getRuntimeInfo().put("Runtime.maxMemory", runtime.maxMemory());
    } catch (Exception e) {
    }
    try {
      report.getRuntimeInfo().put("Runtime.availableProcessors", runtime.availableProcessors());
    } catch (Exception e) {
    }
    try {
      report.getRuntimeInfo().put("Runtime.freeMemory", runtime.freeMemory());
    } catch (Exception e) {
    }
    try {
      report.getRuntimeInfo().put("Runtime.totalMemory", runtime.totalMemory());
    } catch (Exception e) {
    }

    try {
      report.getRuntimeInfo().put("Debug.getNativeHeapAllocatedSize", Debug.getNativeHeapAllocatedSize());
    } catch (Exception e) {
    }
    try {
      report.getRuntimeInfo().put("Debug.getNativeHeapSize()", Debug.getNativeHeapSize());
    } catch (Exception e) {
    }
    try {
      report.getRuntimeInfo().put("Debug.getNativeHeapFreeSize()", Debug.getNativeHeapFreeSize());
    } catch (Exception e) {
    }

    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    // getMemoryInfo fills memoryInfo in place and runs outside any try, so a failure here
    // propagates to the caller.
    activityManager.getMemoryInfo(memoryInfo);

    try {
      report.getRuntimeInfo().put("MemoryInfo.availMem", memoryInfo.availMem);
    } catch (Exception e) {
    }
    try {
      report.getRuntimeInfo().put("MemoryInfo.lowMemory", memoryInfo.lowMemory);
    } catch (Exception e) {
    }
    try {
      report.getRuntimeInfo().put("MemoryInfo.threshold", memoryInfo.threshold);
    } catch (Exception e) {
    }

    // totalMem is available only from API 16.
    if (Build.VERSION.SDK_INT >= 16) {
      try {
        report.getRuntimeInfo().put("MemoryInfo.totalMem", memoryInfo.totalMem);
      } catch (Exception e) {
      }
    }

  }

}

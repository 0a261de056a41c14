/*
 * Static state for LockManagerHelper: the single instance, the context and system services set by
 * its constructor, the wake lock and wifi lock objects with their per-key holder counts, and the
 * monitors guarding each group.
 */
package zalvolin.android.zalarm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.util.HashMap;

final class LockManagerState {
    static LockManagerHelper instance = null;
    static final Boolean wakeLockMonitor = Boolean.valueOf(false);
    static final Boolean wifiLockMonitor = Boolean.valueOf(false);
    /**
     * After a final release the entry is set to null, not removed, so a key may map to null.
     */
    static HashMap<Integer, PowerManager.WakeLock> wakeLocks;
    static HashMap<Integer, Integer> wakeLockCounts;
    static WifiManager.WifiLock wifiLock;
    static HashMap<Integer, Integer> wifiLockCounts;
    static ConnectivityManager connectivityManager;
    static Context mContext;
    static WifiManager wifiManager;
    static PowerManager powerManager;

}

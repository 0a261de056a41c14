/*
 * Process-wide helper that keeps holder counts over Android wake locks and a wifi lock, and
 * switches airplane mode, mobile data and wifi. All its state lives in the static fields of
 * LockManagerState: getInstance creates the single instance, and its constructor fills in the
 * system services and count maps. Acquire and release calls pair up: only the first acquire for a
 * key takes the underlying lock, and only the release that drops its count from 1 lets it go. When
 * airplane mode is off, or the broadcast fails, the airplane path enables mobile data and, on
 * request, wifi plus a wifi lock reference.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.HashMap;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

public final class LockManagerHelper {

    /**
     * Lazily creates the shared instance; the context passed on the first call is kept, and the
     * ctx of later calls is ignored.
     */
    public static LockManagerHelper getInstance(final Context ctx) {
        if (LockManagerState.instance == null) {
            LockManagerState.instance = new LockManagerHelper(ctx);
        }

        return LockManagerState.instance;
    }

    /**
     * Stores the context and fetches each system service and map only if it is still null, so
     * state already in LockManagerState is reused rather than replaced.
     */
    private LockManagerHelper(final Context ctx) {
        LockManagerState.mContext = ctx;

        if (LockManagerState.powerManager == null) {
            LockManagerState.powerManager = (PowerManager) ctx
                    .getSystemService(Context.POWER_SERVICE);
        }

        if (LockManagerState.wifiManager == null) {
            LockManagerState.wifiManager = (WifiManager) ctx
                    .getSystemService(Context.WIFI_SERVICE);
        }

        if (LockManagerState.connectivityManager == null) {
            LockManagerState.connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (LockManagerState.wakeLockCounts == null) {
            LockManagerState.wakeLockCounts = new HashMap<Integer, Integer>();
        }

        if (LockManagerState.wifiLockCounts == null) {
            LockManagerState.wifiLockCounts = new HashMap<Integer, Integer>();
        }

        if (LockManagerState.wakeLocks == null) {
            LockManagerState.wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
        }
    }

    public void acquireWifiLock() {
        acquireWifiLockRef(WifiManager.WIFI_MODE_FULL);
    }

    /**
     * The first holder, or any call while the count is zero or below, acquires the lock and sets
     * the count to 1; later calls only add one. Example: two acquires give count 2 with a single
     * underlying acquire.
     */
    private void acquireWifiLockRef(final int mode) {
        synchronized (LockManagerState.wifiLockMonitor) {
            if (!LockManagerState.wifiLockCounts.containsKey(mode) || LockManagerState.wifiLockCounts.get(mode) <= 0) {
                getWifiLock(mode, "wifilock").acquire();
                LockManagerState.wifiLockCounts.put(mode, 1);
            } else {
                LockManagerState.wifiLockCounts.put(mode, LockManagerState.wifiLockCounts.get(mode) + 1);
            }
        }
    }

    public void releaseWifiLock() {
        releaseWifiLockRef(WifiManager.WIFI_MODE_FULL);
    }

    /**
     * Acts only while the shared lock is held. At count 1 it removes the count, releases the lock
     * and nulls it so the next acquire builds a fresh one; above 1 it subtracts one, so acquire,
     * acquire, release leaves the lock held with count 1.
     */
    private void releaseWifiLockRef(final int mode) {
        synchronized (LockManagerState.wifiLockMonitor) {
            if (isWifiLockHeld(mode)) {
                if (LockManagerState.wifiLockCounts.get(mode) == 1) {
                    LockManagerState.wifiLockCounts.remove(mode);
                    LockManagerState.wifiLock.release();
                    LockManagerState.wifiLock = null;
                } else {
                    LockManagerState.wifiLockCounts
                            .put(mode, LockManagerState.wifiLockCounts.get(mode) - 1);
                }
            }
        }
    }

    /**
     * The null check comes first, so this query never creates a lock through getWifiLock.
     */
    private boolean isWifiLockHeld(int mode) {
        return LockManagerState.wifiLock != null && getWifiLock(mode, "wifilock").isHeld();
    }

    /**
     * Creates the single wifi lock lazily with the mode and tag of the first call; while it
     * exists, later calls get the same object whatever mode they pass.
     */
    private WifiManager.WifiLock getWifiLock(int mode, final String tag) {
        if (LockManagerState.wifiLock == null) {
            LockManagerState.wifiLock = LockManagerState.wifiManager.createWifiLock(mode, tag);
        }

        return LockManagerState.wifiLock;
    }

    public void acquireWakeLock() {
        AppUtils.logDebug("WAD-LockManagerHelper", "acquireWakeLock");
        acquireWakeLockFlags(PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * PARTIAL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP is a separate key from
     * acquireWakeLock, with its own lock object and count, so it must be released with
     * releaseServiceWakeLock.
     */
    public void acquireServiceWakeLock() {
        AppUtils.logDebug("WAD-LockManagerHelper", "acquireServiceWakeLock");
        acquireWakeLockFlags(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
    }

    private void acquireWakeLockFlags(final int flags) {
        acquireWakeLockFor(flags, 0);
    }

    /**
     * Uses the same counting as the wifi lock but keyed by flags, with one lock per key. A timeout
     * above 0 selects the timed acquire; the only caller here passes 0, so these locks stay held
     * until released.
     */
    private void acquireWakeLockFor(final int flags, final long timeout) {
        synchronized (LockManagerState.wakeLockMonitor) {
            AppUtils.logDebug("WAD-LockManagerHelper", "acquireWakeLock flags " + flags);
            if (!LockManagerState.wakeLockCounts.containsKey(flags) || LockManagerState.wakeLockCounts.get(flags) <= 0) {
                if (timeout > 0) {
                    getWakeLock(flags, "WAD-wakeLock").acquire(timeout);
                } else {
                    getWakeLock(flags, "WAD-wakeLock").acquire();
                }
                LockManagerState.wakeLockCounts.put(flags, 1);
            } else {
                LockManagerState.wakeLockCounts.put(flags, LockManagerState.wakeLockCounts.get(flags) + 1);
            }
        }
    }

    public void releaseWakeLock() {
        AppUtils.logDebug("WAD-LockManagerHelper", "releaseWakeLock");
        releaseWakeLockFlags(PowerManager.PARTIAL_WAKE_LOCK);
    }

    public void releaseServiceWakeLock() {
        AppUtils.logDebug("WAD-LockManagerHelper", "releaseServiceWakeLock");
        releaseWakeLockFlags(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
    }

    /**
     * Releases only if the lock for these flags exists and is held. At count 1 it drops the count,
     * releases the lock and stores null, so getWakeLock builds a new lock next time; otherwise it
     * subtracts one.
     */
    private void releaseWakeLockFlags(final int flags) {
        synchronized (LockManagerState.wakeLockMonitor) {
            AppUtils.logDebug("WAD-LockManagerHelper", "releaseWakeLock flags " + flags);
            if (isWakeLockHeld(flags)) {
                if (LockManagerState.wakeLockCounts.get(flags) == 1) {
                    LockManagerState.wakeLockCounts.remove(flags);
                    LockManagerState.wakeLocks.get(flags).release();
                    LockManagerState.wakeLocks.put(flags, null);
                } else {
                    LockManagerState.wakeLockCounts.put(flags, LockManagerState.wakeLockCounts.get(flags) - 1);
                }
            }
        }
    }

    /**
     * Creates and caches one wake lock per flags value on first use; a null entry left by a
     * release also leads to a new lock.
     */
    private PowerManager.WakeLock getWakeLock(final int flags, final String tag) {
        AppUtils.logDebug("WAD-LockManagerHelper", "getWakeLock flags " + flags + " e tag " + tag);
        if (LockManagerState.wakeLocks.get(flags) == null) {
            LockManagerState.wakeLocks
                    .put(flags, LockManagerState.powerManager.newWakeLock(flags, tag));
        }

        return LockManagerState.wakeLocks.get(flags);
    }

    /**
     * Checks the map entry before calling getWakeLock, so asking about flags never acquired does
     * not create a lock.
     */
    private boolean isWakeLockHeld(final int flags) {
        AppUtils.logDebug("WAD-LockManagerHelper", "isHeldWakeLock flags " + flags);
        return LockManagerState.wakeLocks.get(flags) != null
                && getWakeLock(flags, "WAD-wakeLock").isHeld();
    }

    /**
     * Static and independent of the shared state: setFlags with the flag as its own mask sets
     * FLAG_KEEP_SCREEN_ON on the given activity's window, and clearFlags removes it.
     */
    public static void manageScreenKeepOn(final Activity activity, final boolean keep) {
        AppUtils.logDebug("WAD-LockManagerHelper", "manageScreenKeepOn con keepOn " + keep);
        if (keep) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reads Settings.System below API 17 and Settings.Global from 17 on, where this setting moved;
     * a missing value counts as 0, and only 1 means on.
     */
    public synchronized boolean isAirplaneModeOn() {
        boolean result;
        if (Build.VERSION.SDK_INT < 17) {
            result = Settings.System
                    .getInt(LockManagerState.mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        } else {
            result = Settings.Global
                    .getInt(LockManagerState.mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        }

        return result;
    }

    /**
     * Disattiva la modalità aereo se attiva, altrimenti riattiva i dati mobili
     *
     * @param ctx   The current context.
     * @param mWifi whether wifi should be turned on as well.
     */
    public void toggleAirplaneMode(final Context ctx, final boolean mWifi) {
        changeAirplaneMode(mWifi);
    }

    /**
     * Esce dalla modalità aereo se attiva, altrimenti riattiva i dati mobili e, se richiesto, il wifi
     *
     * @param mWifi whether wifi should be turned on as well.
     */
    private synchronized void changeAirplaneMode(final boolean mWifi) {

        boolean attuale = isAirplaneModeOn();
        AppUtils.logDebug("WAD-LockManagerHelper", "changeAirplane con attuale " + attuale + " e wifi " + mWifi);

        // When airplane mode is on, it writes 0 to the setting and broadcasts
        // ACTION_AIRPLANE_MODE_CHANGED with state false, the wifi wish, and an extra whose key and
        // value are both the app name.
        if (attuale) {

            if (Build.VERSION.SDK_INT < 17) {
                // Vecchio metodo
                Settings.System.putInt(LockManagerState.mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
                        0);

                Intent airplanechange = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                airplanechange.putExtra("state", false);
                airplanechange.putExtra("wifi", mWifi);
                airplanechange.putExtra(LockManagerState.mContext.getResources().getString(R.string.app_name),
                        LockManagerState.mContext.getResources().getString(R.string.app_name));
                LockManagerState.mContext.sendBroadcast(airplanechange);
            } else {
                // Any exception from this write is ignored, so the broadcast is still attempted.
                try {
                    Settings.System.putInt(LockManagerState.mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
                            0);
                } catch (Exception ex) {
                    //ignora
                }

                try {
                    Intent airplanechange = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    airplanechange.putExtra("state", false);
                    airplanechange.putExtra("wifi", mWifi);
                    airplanechange.putExtra(LockManagerState.mContext.getResources().getString(R.string.app_name),
                            LockManagerState.mContext.getResources().getString(R.string.app_name));
                    AppUtils.logDebug("WAD-LockManagerHelper", "api >= 17, send broadcast e forzo wifi? " + mWifi);
                    LockManagerState.mContext.sendBroadcast(airplanechange);
                } catch (Exception ex) {
                    // If the broadcast throws, this falls back to the airplane-off steps: mobile
                    // data on, then wifi after a one-second pause when requested.
                    try {
                        changeMobileDataState(true, LockManagerState.mContext);

                        if (mWifi) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {

                            }
                            acquireWifiLock();
                            changeWifiState(true);
                        }
                    } catch (Exception ex2) {
                        AppUtils.logError("WAD-LockManagerHelper", "eccezzione", ex);
                    }
                }
            }
        } else {
            changeMobileDataState(true, LockManagerState.mContext);

            if (mWifi) {
                // The pause blocks the calling thread for one second while this instance's monitor
                // is held, so the helper's other synchronized methods wait; an interrupt ends the
                // pause early and is swallowed.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                // Each pass adds one wifi lock reference that this class does not give back; a
                // matching releaseWifiLock call is needed to let the lock go.
                acquireWifiLock();
                changeWifiState(true);
            }
        }
    }

    /**
     * Cambio mobile data connection
     *
     * @param setMobileDataEnabled true per attivare i dati mobili
     * @param context              contesto
     */
    public synchronized void changeMobileDataState(final boolean setMobileDataEnabled,
                                                   final Context context) {

        AppUtils.logDebug("WAD-LockManagerHelper", "changeDataState in " + setMobileDataEnabled);

        // Uses the ConnectivityManager of the given context, not the cached one, and calls
        // setMobileDataEnabled(boolean), which is not part of the public SDK, by reflection.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            final Method setMobileDataEnabledMethod = ConnectivityManager.class
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            // A SecurityException thrown by invoke is dropped without a log; other invoke failures
            // are logged, and a missing method is logged by the outer catch.
            try {
                setMobileDataEnabledMethod.invoke(cm, setMobileDataEnabled);
            } catch (SecurityException e) {
                // permesso mancante: ignorato
            } catch (Exception e) {
                AppUtils.logError("WAD-LockManagerHelper", "eccezzione", e);
            }
        } catch (NoSuchMethodException e) {
            AppUtils.logError("WAD-LockManagerHelper", "eccezzione", e);
        }
    }

    public synchronized void changeWifiState(final boolean mWifi) {

        AppUtils.logDebug("WAD-LockManagerHelper", "changeWifiState con " + mWifi + " e attuale " + LockManagerState.wifiManager
                .getWifiState());
        // Calls setWifiEnabled only when the current state differs from the wish: enabled or
        // enabling with true, or disabled or disabling with false, does nothing, while unknown or
        // any other state always sets it. Example: state DISABLING with true enables wifi.
        switch (LockManagerState.wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
            case WifiManager.WIFI_STATE_ENABLING:
                AppUtils.logDebug("WAD-LockManagerHelper", "sono enabled/enabling con " + mWifi);
                if (!mWifi) {
                    AppUtils.logDebug("WAD-LockManagerHelper", "setto in " + mWifi);
                    LockManagerState.wifiManager.setWifiEnabled(mWifi);
                }
                break;
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_DISABLING:
                AppUtils.logDebug("WAD-LockManagerHelper", "sono disabled/disabling con " + mWifi);
                if (mWifi) {
                    AppUtils.logDebug("WAD-LockManagerHelper", "setto in " + mWifi);
                    LockManagerState.wifiManager.setWifiEnabled(mWifi);
                }
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
            default:
                AppUtils.logDebug("WAD-LockManagerHelper", "setto unknown in " + mWifi);
                LockManagerState.wifiManager.setWifiEnabled(mWifi);
                break;
        }
    }
}

package zalvolin.android.zalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;

/**
 * Receives the "startAlarm" broadcast scheduled 2 s before an alarm and the "stopAlarm" broadcast
 * 2 s after it. The alarm itself is started by the AlarmService intent scheduled in between; this
 * receiver only keeps the device awake across that window, since AlarmManager holds its own wake
 * lock only while onReceive runs.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppUtils.logDebug("WAD-MyBroadcastReceiver", "onReceive con action " + action);
        // A null or any other action is only logged.
        if ("startAlarm".equals(action)) {
            // The application context is passed, since the receiver's own context is valid only
            // during onReceive.
            LockManagerHelper.getInstance(context.getApplicationContext()).acquireWakeLock();
        } else if ("stopAlarm".equals(action)) {
            LockManagerHelper.getInstance(context.getApplicationContext()).releaseWakeLock();
        }
    }
}

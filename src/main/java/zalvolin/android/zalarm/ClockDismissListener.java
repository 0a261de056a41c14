/*
 * When its dialog is dismissed, it asks ClockActivity to cancel the running skin task.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

final class ClockDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        ClockActivity.cancelSkinTask();
    }
}

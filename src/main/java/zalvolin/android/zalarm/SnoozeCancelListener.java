/*
 * Runs when the snooze dialog is cancelled. It clears the host's snoozed flag, which
 * SnoozeLongClickListener had set, and restarts voice recognition.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.view.View;
import zalvolin.android.zalarm.log.AppUtils;

class SnoozeCancelListener implements DialogInterface.OnCancelListener {
    final SnoozeLongClickListener owner;

    SnoozeCancelListener(SnoozeLongClickListener swnoozelongclicklistener) {
        owner = swnoozelongclicklistener;
    }

    public void onCancel(DialogInterface dialog) {
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "dialog cancelled");
        owner.host.snoozed = false;
        // The restart happens when vocalStopText is non-empty, or when vocalSnoozeText is
        // non-empty while videoView exists and is visible. The package name is passed as the
        // request argument.
        if (((!owner.host.vocalSnoozeText.equals("")) && (owner.host.videoView != null) && (owner.host.videoView.getVisibility() == View.VISIBLE)) || !owner.host.vocalStopText.equals("")) {
            owner.host.startVoiceRequest(this.getClass().getPackage().getName());
        }
    }
}

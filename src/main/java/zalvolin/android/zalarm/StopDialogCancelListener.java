/*
 * Handles cancelling the stop dialog. It clears stopDialogOpen and videoStopped, restarts voice
 * recognition under the same condition SnoozeCancelListener uses, and sends the service a what=25
 * message.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import zalvolin.android.zalarm.log.AppUtils;

class StopDialogCancelListener implements DialogInterface.OnCancelListener {
    final AlarmActivityTabHost host;

    StopDialogCancelListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onCancel(DialogInterface dialog) {
        // dialog.cancel() ends up here but dismiss() does not, which is why
        // ConfirmStopClickListener clears stopDialogOpen itself.
        host.stopDialogOpen = false;
        host.videoStopped = false;
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_stopvero a false");
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "onCancel, controllo se far ripartire thread speech snoze/stop");
        if (((!host.vocalSnoozeText.equals("")) && (host.videoView != null) && (host.videoView.getVisibility() == View.VISIBLE))|| !host.vocalStopText.equals("")) {
            host.startVoiceRequest(this.getClass().getPackage().getName());
        }

        // The service is notified last, after the local flags and the voice request have been
        // handled.
        host.sendToService(Message.obtain(null, 25), false);
    }
}

/*
 * Runs when the math dialog is cancelled: it clears the host's video-stopped and stop-dialog
 * flags, restarts voice recognition when needed and sends message 25 to the service.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import zalvolin.android.zalarm.log.AppUtils;

class CalcDialogCancelListener implements DialogInterface.OnCancelListener {
    final AlarmActivityTabHost host;

    CalcDialogCancelListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onCancel(DialogInterface dialog) {
        host.videoStopped = false;
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_stopvero a false");
        host.stopDialogOpen = false;
        // Voice recognition restarts if a snooze phrase is set while the video view is visible, or
        // if a stop phrase is set at all.
        if (((!host.vocalSnoozeText.equals("")) && (host.videoView != null) && (host.videoView.getVisibility() == View.VISIBLE)) || !host.vocalStopText.equals("")) {
            host.startVoiceRequest(getClass().getPackage().getName());
        }

        host.sendToService(Message.obtain(null, 25), false);
    }
}

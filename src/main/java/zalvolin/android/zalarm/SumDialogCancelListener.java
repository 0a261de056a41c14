/*
 * Cancel handler for the sum dialog that works on the host's shared state: it clears videoStopped
 * and stopDialogOpen, may restart voice recognition, then notifies the service.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import zalvolin.android.zalarm.log.AppUtils;

/**
 * Same cancel handling as CalcDialogCancelListener: reset the flags, resume pending media, send message
 * 25.
 */
class SumDialogCancelListener implements DialogInterface.OnCancelListener {
    final AlarmActivityTabHost host;

    SumDialogCancelListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onCancel(DialogInterface dialog) {
        host.videoStopped = false;
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_stopvero a false");
        host.stopDialogOpen = false;
        // Voice input restarts when a snooze phrase is set while the video view is visible, or
        // whenever a stop phrase is set; with both texts empty it stays off.
        if ( ((!host.vocalSnoozeText.equals("")) && (host.videoView != null) && (host.videoView.getVisibility() == View.VISIBLE)) || !host.vocalStopText.equals("") ) {
            host.startVoiceRequest(getClass().getPackage().getName());
        }

        host.sendToService(Message.obtain(null, 25), false);
    }
}

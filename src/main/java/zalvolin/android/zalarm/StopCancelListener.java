package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import zalvolin.android.zalarm.log.AppUtils;

/**
 * When the dialog is cancelled, clears the stop and dialog flags, resumes any pending video or
 * sound, and sends message 25.
 */
class StopCancelListener implements DialogInterface.OnCancelListener {
    final AlarmActivityTabHost host;

    StopCancelListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onCancel(DialogInterface dialog) {
        host.videoStopped = false;
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_stopvero a false");
        host.dialogOpen = false;
        // A pending action resumes only while the video view is showing. A pending sound resumes
        // regardless.
        if (((!host.pendingAction.equals("")) && (host.videoView != null) && (host.videoView.getVisibility() == View.VISIBLE)) || !host.pendingSound.equals("")) {
            host.resetVideo(getClass().getPackage().getName());
        }

        AlarmActivityTabHost.dispatchMessage(host, Message.obtain(null, 25), false);
    }
}

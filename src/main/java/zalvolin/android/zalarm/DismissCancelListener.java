package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import zalvolin.android.zalarm.log.AppUtils;

/**
 * Same cancel handling as StopCancelListener: reset the flags, resume pending media, send message
 * 25.
 */
class DismissCancelListener implements DialogInterface.OnCancelListener {
    final AlarmActivityTabHost host;

    DismissCancelListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onCancel(DialogInterface dialog) {
        host.videoStopped = false;
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_stopvero a false");
        host.dialogOpen = false;
        if ( ((!host.pendingAction.equals("")) && (host.videoView != null) && (host.videoView.getVisibility() == View.VISIBLE)) || !host.pendingSound.equals("") ) {
            host.resetVideo(getClass().getPackage().getName());
        }

        AlarmActivityTabHost.dispatchMessage(host, Message.obtain(null, 25), false);
    }
}

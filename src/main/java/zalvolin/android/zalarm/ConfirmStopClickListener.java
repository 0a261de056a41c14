/*
 * Confirm button of a stop dialog. It sends the service a stop message, resets the host's video
 * flags, stops the player, turns off keep-screen-on and closes the dialog.
 */
package zalvolin.android.zalarm;

import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;

class ConfirmStopClickListener implements View.OnClickListener {
    final AlarmActivityTabHost host;
    final View dialogView;
    final AlertDialog dialog;

    ConfirmStopClickListener(AlarmActivityTabHost hostVar, View dialogViewVar, AlertDialog dialogVar) {
        host = hostVar;
        dialogView = dialogViewVar;
        dialog = dialogVar;
    }

    public void onClick(View v) {
        // The message code depends on checkBox1conf: 8 when it is checked, otherwise 23.
        Message message = Message.obtain(null, 8);
        if (!((CheckBox) dialogView.findViewById(R.id.checkBox1conf)).isChecked())
            message = Message.obtain(null, 23);

        host.sendToService(message, false);
        // Both video flags are reset before stopVideoPlayer runs.
        host.videoStopped = false;
        host.videoPaused = false;
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_stopvero e video_pausevero a false");
        host.stopVideoPlayer(false, true, false);
        LockManagerHelper.manageScreenKeepOn(host.activity, false);
        // This is cleared here because dismiss(), unlike cancel(), does not fire the dialog's
        // OnCancelListener.
        host.stopDialogOpen = false;
        dialog.dismiss();
    }
}

/*
 * Cancel-button handler for a dialog: it clears the host's stopDialogOpen flag, then cancels the
 * dialog.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;

class CancelDialogClickListener2 implements View.OnClickListener {
    final AlarmActivityTabHost host;
    final AlertDialog dialog;

    CancelDialogClickListener2(AlarmActivityTabHost hostVar, AlertDialog dialogVar) {
        host = hostVar;
        dialog = dialogVar;
    }

    public void onClick(View v) {
        // The flag is cleared before cancel() so it is already false when the dialog's cancel
        // callbacks run.
        host.stopDialogOpen = false;
        dialog.cancel();
    }
}

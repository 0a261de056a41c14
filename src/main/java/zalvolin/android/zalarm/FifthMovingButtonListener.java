package zalvolin.android.zalarm;

import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Last button of the moving-buttons dialog: after the other four were pressed in order it closes
 * the dialog and snoozes or stops like the other math dialogs.
 */
class FifthMovingButtonListener implements View.OnClickListener {
  final AlarmActivityTabHost host;
  final AlertDialog dialog;
  final int index;

  FifthMovingButtonListener(AlarmActivityTabHost host, AlertDialog dialog, int index) {
    this.host = host;
    this.dialog = dialog;
    this.index = index;
  }

  public void onClick(View v) {
    // Clicks before the dialog is ready are ignored.
    if (host.dialogViews.ready) {
      dialog.dismiss();
      // Step 4 means the four earlier buttons were pressed in order. Step becomes 5 and finished
      // is set.
      if (host.dialogViews.step == 4) {
        host.dialogViews.step += 1;
        host.dialogViews.finished = true;
        host.stopDialogOpen = false;
        if (host.mathType == 1) host.snooze(0);
        else host.sendToService(Message.obtain(null, 7), false);
      } else {
        // Pressed out of order, the dialog has already been dismissed and is shown again for
        // index.
        host.showMovingButtonsDialog(index);
      }
    }
  }
}

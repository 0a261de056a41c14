/*
 * Fourth button of the moving-buttons dialog. At step 3 it moves the step to 4 and hides itself,
 * leaving the fifth button; at any other step it closes the dialog and rebuilds it through
 * showMovingButtonsDialog.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * Click handler that is ignored until host.dialogViews.ready is set.
 */
class FourthMovingButtonListener
    implements View.OnClickListener
{
  final AlarmActivityTabHost host;
  final Button button;
  final AlertDialog dialog;
  final int index;

  FourthMovingButtonListener(AlarmActivityTabHost host, Button button, AlertDialog dialog, int index) {
    this.host = host;
    this.button = button;
    this.dialog = dialog;
    this.index = index;
  }

  public void onClick(View v) {
    if (host.dialogViews.ready) {
      if (host.dialogViews.step == 3)
      {
        host.dialogViews.step += 1;
        // 8 is View.GONE, so the button also gives up its layout space.
        button.setVisibility(8);
      } else {
        dialog.dismiss();
        host.showMovingButtonsDialog(index);
      }
    }
  }
}

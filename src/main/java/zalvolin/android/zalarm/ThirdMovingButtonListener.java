/*
 * Step-2 counterpart of SecondMovingButtonListener: while dialogViews is ready, a click at step 2
 * advances to step 3 and hides this button. At any other step it dismisses the dialog and reopens
 * it for itemIndex.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

class ThirdMovingButtonListener implements View.OnClickListener {

    final AlarmActivityTabHost host;
    final Button button;
    final AlertDialog dialog;
    final int itemIndex;

    ThirdMovingButtonListener(AlarmActivityTabHost host, Button button,
                         AlertDialog dialog, int itemIndex) {
        this.host = host;
        this.button = button;
        this.dialog = dialog;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View view) {

        if (host.dialogViews.ready) {
            // At step 1, before the second button was pressed, this click restarts the dialog
            // instead, so the buttons must be pressed in order.
            if (host.dialogViews.step == 2) {
                host.dialogViews.step++;
                button.setVisibility(View.GONE);
            } else {
                dialog.dismiss();
                host.showMovingButtonsDialog(itemIndex);
            }
        }
    }
}

/*
 * Click handler for the second button of the moving-buttons dialog, which works on the host's
 * shared dialogViews state. While that state is ready, a click at step 1 advances it to step 2 and
 * hides the button. A click at any other step dismisses the dialog and reopens it for the same
 * position.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

class SecondMovingButtonListener implements View.OnClickListener {
    final AlarmActivityTabHost host;
    final Button button;
    final int position;
    final AlertDialog dialog;

    SecondMovingButtonListener(final AlarmActivityTabHost tabHost2, final Button headerButton, final AlertDialog alertDialog, final int position2) {
        host = tabHost2;
        button = headerButton;
        dialog = alertDialog;
        position = position2;
    }

    public void onClick(View v) {
        // Clicks before dialogViews.ready are ignored.
        if (host.dialogViews.ready) {
            // The first click only advances the step and hides the button
            if (host.dialogViews.step == 1) {
                host.dialogViews.step++;
                button.setVisibility(View.GONE);
            } else {
                // Pressing out of order, for example at step 2 or 3, restarts the dialog for the
                // stored position.
                dialog.dismiss();
                host.showMovingButtonsDialog(position);
            }
        }
    }
}

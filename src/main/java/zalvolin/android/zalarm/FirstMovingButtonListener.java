/*
 * First button of the moving-buttons dialog; presses are ignored until host.dialogViews.ready is
 * set.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * Clic di conferma: al primo nasconde il pulsante, al successivo chiude il dialog.
 */
class FirstMovingButtonListener implements View.OnClickListener {
    final AlarmActivityTabHost activity;
    final Button button;
    final AlertDialog dialog;
    final int position;

    FirstMovingButtonListener(AlarmActivityTabHost parent, Button buttonElement, AlertDialog dlg, int alarmPos) { 
    	activity=parent; 
    	button=buttonElement;
		dialog=dlg;
		position=alarmPos;
    }

    @Override
    public void onClick(View v) {
    	if (activity.dialogViews.ready)
    	{
        	// At step 0 the press is in order: step becomes 1 and the button disappears. At any
        	// later step the press is out of order, so the dialog is closed and rebuilt for the
        	// same position through showMovingButtonsDialog.
        	if (activity.dialogViews.step==0)
        	{
        		activity.dialogViews.step++;
        		button.setVisibility(View.GONE);
        	}
        	else
        	{
        		dialog.dismiss();
        		activity.showMovingButtonsDialog(position);
        	}
    	}
    }
}

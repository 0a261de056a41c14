/*
 * Click handler that disables firstButton, reads the clicked view's text as a number and passes
 * it, with the buttons and dialog, to the host's checkSumSelection.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class SecondSumButtonListener implements android.view.View.OnClickListener {
	
	final AlarmActivityTabHost activity;
	final Button firstButton;
	final Button secondButton;
	final Button thirdButton;
	final Button fourthButton;
	final AlertDialog dialog;
	
	SecondSumButtonListener(final AlarmActivityTabHost activity, final Button firstButton, final Button secondButton, final Button thirdButton, final Button fourthButton, final AlertDialog dialog) {		
		
		this.activity = activity;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
		this.fourthButton = fourthButton;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View paramView) {
		
		firstButton.setEnabled(false);
		// A label of "7" gives 7; text that is not an integer makes Integer.parseInt throw
		// NumberFormatException, which is not caught here, and firstButton has already been
		// disabled.
		int duration = Integer.parseInt(((TextView) paramView).getText().toString());
		// The order is secondButton, firstButton, thirdButton, fourthButton, so firstButton goes
		// in as the second button argument.
		activity.checkSumSelection(secondButton, firstButton, thirdButton, fourthButton, dialog, (duration));
	}
}

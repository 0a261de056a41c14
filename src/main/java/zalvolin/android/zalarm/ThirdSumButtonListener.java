/*
 * Click handler that disables firstButton, parses the clicked view's text as an integer and hands
 * it, with the buttons and the dialog, to the host's checkSumSelection.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Same as SecondSumButtonListener except firstButton goes to the fourth argument of applyDuration
 * instead of the third.
 */
class ThirdSumButtonListener implements android.view.View.OnClickListener {
	
	final AlarmActivityTabHost activity;
	final Button firstButton;
	final Button secondButton;
	final Button thirdButton;
	final Button fourthButton;
	final AlertDialog dialog;
	
	ThirdSumButtonListener(final AlarmActivityTabHost activity, final Button firstButton, final Button secondButton, final Button thirdButton, final Button fourthButton, final AlertDialog dialog) {		
		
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
		// For a label "12" the duration is 12; non-numeric text throws an uncaught
		// NumberFormatException after firstButton is already disabled.
		int duration = Integer.parseInt(((TextView) paramView).getText().toString());
		// The order is secondButton, thirdButton, firstButton, fourthButton, so firstButton is the
		// third button argument here and the second in SecondSumButtonListener.
		activity.checkSumSelection(secondButton, thirdButton, firstButton, fourthButton, dialog, (duration));
	}
}

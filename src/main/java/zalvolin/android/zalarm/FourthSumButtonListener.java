/*
 * Handles a press on the fourth sum button: the firstButton field is disabled and the pressed
 * label is parsed for the host's sum check.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class FourthSumButtonListener implements View.OnClickListener {
  final AlarmActivityTabHost host;
  final Button firstButton;
  final Button secondButton;
  final Button thirdButton;
  final Button fourthButton;
  final AlertDialog dialog;
  
  FourthSumButtonListener(AlarmActivityTabHost host, Button firstButton, Button secondButton, Button thirdButton, Button fourthButton, AlertDialog dialog) {
    this.host = host;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    firstButton.setEnabled(false);
    // A label that is not a whole number throws NumberFormatException, which nothing here catches.
    int number = Integer.parseInt(((TextView) v).getText().toString());
    // The buttons are passed rotated, with the disabled firstButton last, while
    // FirstSumButtonListener passes its disabled button first.
    host.checkSumSelection(secondButton, thirdButton, fourthButton, firstButton, dialog, number);
  }
  
}

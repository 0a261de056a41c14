/*
 * Click handler that closes the given wizard activity directly when tapped.
 */
package zalvolin.android.zalarm;

import android.view.View;

class FinishWizardListener implements View.OnClickListener {
  final Wizard wizard;

  FinishWizardListener(Wizard wizard) {
    this.wizard = wizard;
  }

  public void onClick(View v) {
    wizard.finish();
  }
}

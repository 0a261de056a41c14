/*
 * Click handler that closes the wizard activity, reached through the wizard field of its owning
 * page listener.
 */
package zalvolin.android.zalarm;

import android.view.View;

class FinishActivityListener
    implements View.OnClickListener
{
  final WizardPageListener owner;

  FinishActivityListener(WizardPageListener owner)
  {
    this.owner = owner;
  }

  public void onClick(View v) {
    owner.wizard.finish();
  }
}

/*
 * Click handler that moves the wizard's shared static pager back to the first page, index 0.
 */
package zalvolin.android.zalarm;

import android.view.View;

class GoToPage0Listener
    implements View.OnClickListener
{
  final WizardPageListener owner;

  GoToPage0Listener(WizardPageListener owner)
  {
    this.owner = owner;
  }

  public void onClick(View v) {
    Wizard.mPager.setCurrentItem(0);
  }
}

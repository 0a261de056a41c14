/*
 * Click handler that moves the wizard's shared static pager to page index 4 when tapped.
 */
package zalvolin.android.zalarm;

import android.view.View;

class GoToPage4Listener implements View.OnClickListener {
  final WizardPageListener owner;

  GoToPage4Listener(WizardPageListener owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    Wizard.mPager.setCurrentItem(4);
  }
}

/*
 * Click handler that moves the wizard's shared static pager to page index 2 when tapped.
 */
package zalvolin.android.zalarm;

import android.view.View;

class GoToPage2Listener implements View.OnClickListener {
  final WizardPageListener owner;

  GoToPage2Listener(WizardPageListener owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    Wizard.mPager.setCurrentItem(2);
  }
}

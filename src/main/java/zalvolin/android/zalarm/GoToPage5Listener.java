/*
 * Click handler that moves the wizard's shared static pager to page index 5, the last page.
 */
package zalvolin.android.zalarm;

import android.view.View;

class GoToPage5Listener implements View.OnClickListener {
  GoToPage5Listener(WizardPageListener owner) {
    this.owner = owner;
  }
  final WizardPageListener owner;

  public void onClick(View v) {
    Wizard.mPager.setCurrentItem(5);
  }
}

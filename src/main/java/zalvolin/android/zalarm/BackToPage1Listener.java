/*
 * Click handler that moves the wizard's shared static pager to page index 1 when tapped.
 */
package zalvolin.android.zalarm;

import android.view.View;

class BackToPage1Listener implements View.OnClickListener {
  final WizardPageListener owner;

  BackToPage1Listener(WizardPageListener owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    Wizard.mPager.setCurrentItem(1);
  }
}

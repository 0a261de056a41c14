/*
 * Click handler that moves the wizard's shared static pager from the first page to index 1.
 */
package zalvolin.android.zalarm;

import android.view.View;

class NextToPage1Listener
    implements View.OnClickListener
{
  final Wizard wizard;

  NextToPage1Listener(Wizard wizard)
  {
    this.wizard = wizard;
  }

  public void onClick(View v) {
    Wizard.mPager.setCurrentItem(1);
  }
}

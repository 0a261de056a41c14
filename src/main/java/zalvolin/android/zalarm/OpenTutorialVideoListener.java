/*
 * Click handler that opens a fixed YouTube video through the shared utility, passing the wizard's
 * static activity rather than the stored fragment.
 */
package zalvolin.android.zalarm;

import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class OpenTutorialVideoListener
  implements View.OnClickListener
{
  final WizardPageFragment fragment;

  OpenTutorialVideoListener(WizardPageFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View v) {
    SharedLibUtils.openYoutubeVideo(Wizard.activity, "KR2GLPu8mw4");
  }
}

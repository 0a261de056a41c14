/*
 * Reacts to the wizard pager's page changes. It retitles the action bar, ticks the radio button
 * for the new step and unticks the one for the following step, and points the shared back and next
 * buttons at listeners for the neighbouring pages. A selection of any page from 0 to 5 creates
 * fresh listener objects holding this instance, replacing the buttons' previous handlers.
 * Selecting page 1 or 3 also stops the static location helper and sets it to null. The scroll
 * callbacks only log.
 */
package zalvolin.android.zalarm;

import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.RadioButton;

import zalvolin.android.zalarm.log.AppUtils;

class WizardPageListener
  implements android.support.v4.view.ViewPager.OnPageChangeListener
{
  final Wizard wizard;
  /**
   * The two shared navigation buttons whose text, icon and click handler are replaced each time a
   * page is selected.
   */
  final Button backButton;
  final Button nextButton;

  WizardPageListener(Wizard wizard, Button backButton, Button nextButton)
  {
    this.wizard = wizard;
    this.backButton = backButton;
    this.nextButton = nextButton;
  }

  public void onPageScrolled(int arg0, float arg1, int arg2)
  {
    AppUtils.logDebug("WAD-Wizard", "onPageScrolled su arg0 " + arg0 + " e arg1 " + arg1 + " e arg2 " + arg2);
  }

  /**
   * Icons are set only in some cases, so other pages keep the icon left by the page they were
   * reached from. For example, moving back from page 3 to page 2 keeps the right arrow on the next
   * button, while reaching page 2 from page 1 shows none.
   */
  public void onPageSelected(int arg0)
  {
    AppUtils.logDebug("WAD-Wizard", "onPageScrollStateChanged su " + arg0);
    // Stays empty for an index outside 0 to 5, which then clears the action bar title.
    String title = "";
    switch (arg0)
    {
    default:
      break;
    case 0:
      title = wizard.getString(R.string.wizard_title0);
      ((RadioButton)Wizard.activity.findViewById(R.string.app_name)).setChecked(true);
      ((RadioButton)Wizard.activity.findViewById(R.string.aprimarket)).setChecked(false);

      backButton.setText(wizard.getString(R.string.wizardsalta));
      // On the first page, the back button closes the activity and loses the left arrow that later
      // pages may have set.
      backButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      backButton.setOnClickListener(new FinishActivityListener(this));

      nextButton.setText(wizard.getString(R.string.wizardprossimo));
      nextButton.setOnClickListener(new GoToPage1Listener(this));
      break;
    case 1:
      title = wizard.getString(R.string.wizard_title1);
      ((RadioButton)Wizard.activity.findViewById(R.string.aprimarket)).setChecked(true);
      ((RadioButton)Wizard.activity.findViewById(R.string.artista)).setChecked(false);

      backButton.setText(wizard.getString(R.string.wizardprecedente));
      // The left arrow set here is not reset on pages 2 to 4, so they keep it.
      backButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(wizard.getApplicationContext(), R.drawable.btn_expand_left), null, null, null);
      backButton.setOnClickListener(new GoToPage0Listener(this));
      
      nextButton.setText(wizard.getString(R.string.wizardprossimo));
      nextButton.setOnClickListener(new GoToPage2Listener(this));

      // Setting the helper to null also stops a pending LocationWaitTask, which does nothing once
      // the helper is null.
      if (Wizard.permissionHelper != null) {
        AppUtils.logDebug("WAD-Wizard", "gpsTracker stopself");
        Wizard.permissionHelper.stopService();
        Wizard.permissionHelper = null;
      }
      break;
    case 2:
      title = wizard.getString(R.string.wizard_title2);
      ((RadioButton)Wizard.activity.findViewById(R.string.artista)).setChecked(true);
      ((RadioButton)Wizard.activity.findViewById(R.string.artistainserito)).setChecked(false);

      backButton.setText(wizard.getString(R.string.wizardprecedente));
      backButton.setOnClickListener(new BackToPage1Listener(this));

      nextButton.setText(wizard.getString(R.string.wizardprossimo));
      nextButton.setOnClickListener(new GoToPage3Listener(this));
      break;
    case 3:
      title = wizard.getString(R.string.wizard_title3);
      ((RadioButton)Wizard.activity.findViewById(R.string.artistainserito)).setChecked(true);
      ((RadioButton)Wizard.activity.findViewById(R.string.ascolta)).setChecked(false);

      backButton.setText(wizard.getString(R.string.wizardprecedente));
      backButton.setOnClickListener(new BackToPage2Listener(this));

      nextButton.setText(wizard.getString(R.string.wizardprossimo));
      nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(wizard.getApplicationContext(), R.drawable.btn_expand_right), null);
      nextButton.setOnClickListener(new NextToPage4Listener(this));
      // This is the same teardown as on page 1, so leaving page 2 in either direction stops the
      // location helper.
      if (Wizard.permissionHelper != null) {
        AppUtils.logDebug("WAD-Wizard", "gpsTracker stopself");
        Wizard.permissionHelper.stopService();
        Wizard.permissionHelper = null;
      }
      break;
    case 4:
      title = wizard.getString(R.string.wizard_title4);
      ((RadioButton)Wizard.activity.findViewById(R.string.ascolta)).setChecked(true);
      ((RadioButton)Wizard.activity.findViewById(R.string.ascoltawebradio)).setChecked(false);

      backButton.setText(wizard.getString(R.string.wizardprecedente));
      backButton.setOnClickListener(new BackToPage3Listener(this));

      nextButton.setText(wizard.getString(R.string.wizardprossimo));
      nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(wizard.getApplicationContext(), R.drawable.btn_expand_right), null);
      nextButton.setOnClickListener(new GoToPage5Listener(this));
      break;
    case 5:
      // Page 5 reuses the page 4 title string.
      title = wizard.getString(R.string.wizard_title4);
      ((RadioButton)Wizard.activity.findViewById(R.string.ascoltawebradio)).setChecked(true);

      backButton.setText(wizard.getString(R.string.wizardprecedente));
      backButton.setOnClickListener(new GoToPage4Listener(this));

      nextButton.setText(wizard.getString(R.string.wizardchiudi));
      nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      // On the last page, the next button hands off to SaveProfileListener instead of paging.
      nextButton.setOnClickListener(new SaveProfileListener(this));
    }

    // The title is set after the switch, so every selection updates it. getSupportActionBar() must
    // return non-null here or this call throws.
    Wizard.activity.getSupportActionBar().setTitle(title);
  }

  public void onPageScrollStateChanged(int arg0)
  {
    AppUtils.logDebug("WAD-Wizard", "onPageScrollStateChanged su " + arg0);
  }
}

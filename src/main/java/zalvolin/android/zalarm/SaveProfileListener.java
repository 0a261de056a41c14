/*
 * Click handler for the last wizard page. If the profile checkbox is ticked, it opens the clock
 * for the profile id held in Wizard.weatherId; otherwise it restarts the app with a false flag.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.CheckBox;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class SaveProfileListener implements View.OnClickListener {
  final WizardPageListener owner;

  SaveProfileListener(WizardPageListener owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    if (((CheckBox)Wizard.activity.findViewById(R.id.wizardProfileCheckbox)).isChecked()) {
      SharedLibUtils.openClockForProfile(Wizard.weatherId, Wizard.activity);
    } else {
      SharedLibUtils.restartApp(false, Wizard.activity);
    }
  }
}

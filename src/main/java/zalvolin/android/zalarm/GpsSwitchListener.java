package zalvolin.android.zalarm;

import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * GPS switch of the wizard city page: on, the city comes from the position and the text field is
 * locked; off, tracking stops and the field is cleared for a typed city.
 */
class GpsSwitchListener implements CompoundButton.OnCheckedChangeListener
{
  final WizardPageFragment fragment;

  GpsSwitchListener(WizardPageFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    EditText cityEdit = (EditText)Wizard.activity.findViewById(R.id.wizardCityTextEditText);
    // The field stays locked while GPS is on.
    cityEdit.setEnabled(!isChecked);
    // Stops a running tracker first, so at most one runs. cancel(true) interrupts its sleep.
    if ((fragment.gpsTracker != null) && (!fragment.gpsTracker.isCancelled())) {
      fragment.gpsTracker.cancel(true);
    }
    if (isChecked) {
      // A new task each time, since an AsyncTask can execute only once.
      fragment.gpsTracker = new GpsTracker(fragment);
      fragment.gpsTracker.execute();
    } else {
      if (Wizard.permissionHelper != null) {
        Wizard.permissionHelper.stopService();
        // Dropping the helper ends a tracker loop and makes the next tracker create a new one.
        Wizard.permissionHelper = null;
      }
      // CityTextWatcher stores the cleared city
      cityEdit.setText("");
    }
  }
}

/*
 * Applies a sun delay picked from a dialog. It sets the sun field to the picked index, updates the
 * hour label for slot 0, and ticks the sun and all checkboxes. It may raise the all value before
 * asking the owning listener's fragment to rebuild condition slot 0.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

class SunTempDialogListener implements DialogInterface.OnClickListener {
  final SunDelayLayoutClickListener parent;
  SunTempDialogListener (SunDelayLayoutClickListener parent) {this.parent=parent; }

  public void onClick(DialogInterface dialog, int which) {
    ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSunValue)).setText(""+which);
    WeatherProfileFragment.updateHourLabel(0, which);
    // check sunny
    ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSunCheck)).setChecked(true);
    // check also all
    ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(true);
    // Remains 0 for an empty or non-numeric all field, because the parse exception is swallowed.
    int allValue=0;
    try {
      allValue = Integer.parseInt(((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).getText().toString());
    } catch (Exception ignored) {}
    // Raises all to which+5 only when that is larger. For example, which=1 with all at 0 gives 6,
    // while which=1 with all at 8 keeps 8.
    if(which+5>0 && which+5>allValue) {
      ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).setText(""+(which+5));
    }
    parent.fragment.rebuildConditions(0, true);
  }
}

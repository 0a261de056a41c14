/*
 * Applies a rain delay picked from a dialog. It sets the rain field to the picked index, updates
 * the hour label for slot 1, and ticks the rain and all checkboxes. It may raise the all value
 * before asking the owning listener's fragment to rebuild condition slot 1.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

class RainTempDialogListener implements DialogInterface.OnClickListener {
    final RainDelayLayoutClickListener parent;
    RainTempDialogListener(RainDelayLayoutClickListener parent) {this.parent=parent;}
    public void onClick(DialogInterface dialog, int which) {
      ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateRainValue)).setText(""+which);
      WeatherProfileFragment.updateHourLabel(1, which);
      // check rain checkbox
      ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateRainCheck)).setChecked(true);
      // check all
      ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(true);
      // Stays 0 when the all field is empty or not a number, because the parse exception is
      // swallowed.
      int allValue=0;
      try {
        allValue = Integer.parseInt(((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).getText().toString());
      } catch (Exception ignored) {} 
      // Raises all to which+5 only if that exceeds the current value. For example, which=0 with
      // all at 2 gives 5, while which=0 with all at 7 leaves 7.
      if(which+5>0 && which+5>allValue) { 
        ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).setText(""+(which+5));  
      }
      parent.fragment.rebuildConditions(1, true);
    }
}

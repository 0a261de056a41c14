/*
 * Applies a snow delay picked from a dialog. It sets the snow field to the picked index, updates
 * the hour label for slot 3, and ticks the snow and all checkboxes. It may raise the all value
 * before asking the owning listener's fragment to rebuild condition slot 3.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

class SnowTempDialogListener implements DialogInterface.OnClickListener {
    final SnowDelayLayoutClickListener parent;
    SnowTempDialogListener(SnowDelayLayoutClickListener parent) {this.parent=parent;}
    public void onClick(DialogInterface dialog, int which) {
      ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSnowValue)).setText(""+which);
      WeatherProfileFragment.updateHourLabel(3, which);
      // check snow checkbox
      ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSnowCheck)).setChecked(true);
      // check all
      ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(true);
      // Left at 0 when the all field is empty or not numeric, since the parse exception is
      // swallowed.
      int allValue=0;
      try {
        allValue = Integer.parseInt(((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).getText().toString());
      } catch (Exception ignored) {} 
      // Raises all to which+5 only when that is larger. For example, which=4 with all at 5 gives
      // 9, while which=4 with all at 12 keeps 12.
      if(which+5>0 && which+5>allValue) { 
        ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).setText(""+(which+5));    
      }
      parent.fragment.rebuildConditions(3, true);
    }
}

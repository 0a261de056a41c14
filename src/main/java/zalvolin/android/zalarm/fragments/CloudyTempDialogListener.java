/*
 * Applies a cloudy delay picked from a dialog. It writes the picked index into the cloudy field,
 * refreshes the hour label for slot 2, and ticks both the cloudy and the all checkboxes. It can
 * also raise the all value, then has the owning listener's fragment rebuild condition slot 2.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

class CloudyTempDialogListener implements DialogInterface.OnClickListener {
    final CloudyDelayLayoutClickListener parent;
    CloudyTempDialogListener(CloudyDelayLayoutClickListener parent) {this.parent=parent;}
    public void onClick(DialogInterface dialog, int which) {
        ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateCloudyValue)).setText(""+which);
        WeatherProfileFragment.updateHourLabel(2, which);
        // check cloudy checkbox
        ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateClodyCheck)).setChecked(true);
        // check all
        ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(true);

        // Defaults to 0 so that an empty or non-numeric all field, whose parse exception is
        // swallowed, counts as 0.
        int allValue=0;
        try {
            allValue = Integer.parseInt(((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).getText().toString());
        } catch (Exception ignored) {} 
        // The all value is raised to which+5 only when that is larger than the current value. For
        // example, which=3 with all showing 6 sets all to 8, while all showing 10 stays 10.
        if(which+5>0 && which+5>allValue) { 
            ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).setText(""+(which+5));    
        }


        parent.fragment.rebuildConditions(2, true);
    }
}

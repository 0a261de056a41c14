/*
 * Adds or removes condition index 2 in the fragment as the weatherProfileDateClodyCheck box
 * changes.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CheckBox;

import zalvolin.android.zalarm.R;

class CloudyCheckClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    CloudyCheckClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
    public void onClick(View arg0) {
        if(((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateClodyCheck)).isChecked()) {
            // The box has already toggled when onClick runs; if isSlotValid(2) refuses, the box is
            // set back to unchecked and uncheckConflict(2) runs instead of a rebuild.
            if(fragment.isSlotValid(2)) {
                fragment.rebuildConditions(2, true);
            } else { // user has checked a forbidden option: uncheck
                ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateClodyCheck)).setChecked(false);
                fragment.uncheckConflict(2);
            }
        } else {
            fragment.rebuildConditions(2, false);
        }
    }
}

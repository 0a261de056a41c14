/*
 * Keeps slot 0 of the weather profile's conditions in step with the sun checkbox, read through the
 * fragment's static rootView. Checking rebuilds slot 0 as on, unless the fragment reports the slot
 * invalid; then the box is unchecked again and uncheckConflict(0) runs. Unchecking rebuilds slot 0
 * as off.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CheckBox;

import zalvolin.android.zalarm.R;

class SunCheckClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  SunCheckClickListener(WeatherProfileFragment fragment) { this.fragment = fragment;}
  public void onClick(View arg0) {
    if(((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSunCheck)).isChecked()) {
      if(fragment.isSlotValid(0)) {
        fragment.rebuildConditions(0, true);
      } else { // user has checked a forbidden option: uncheck
        ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSunCheck)).setChecked(false);
        fragment.uncheckConflict(0);
      }
    } else {
      fragment.rebuildConditions(0, false);
    }
  }
}

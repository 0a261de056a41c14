/*
 * Keeps condition index 1 in the fragment in step with the weatherProfileDateRainCheck box.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CheckBox;

import zalvolin.android.zalarm.R;

class RainCheckClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  RainCheckClickListener(WeatherProfileFragment fragment) { this.fragment = fragment;}
  public void onClick(View arg0) {
    if(((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateRainCheck)).isChecked()) {
      // isChecked already gives the state after the tap; a check refused by isSlotValid(1) is
      // reverted and reported through uncheckConflict(1), with no rebuild.
      if(fragment.isSlotValid(1)) {
        fragment.rebuildConditions(1, true);
      } else { // user has checked a forbidden option: uncheck
        ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateRainCheck)).setChecked(false);
        fragment.uncheckConflict(1);
      }
    } else {
      fragment.rebuildConditions(1, false);
    }
  }
}

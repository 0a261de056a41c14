/*
 * Mirrors the weatherProfileDateSnowCheck box into condition index 3 of the fragment.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CheckBox;

import zalvolin.android.zalarm.R;

class SnowCheckClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  SnowCheckClickListener(WeatherProfileFragment fragment) { this.fragment = fragment;}
  public void onClick(View arg0) {
    if(((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSnowCheck)).isChecked()) {
      // The tap has already flipped the box; if isSlotValid(3) says no, the box is cleared again
      // and uncheckConflict(3) runs in place of rebuildConditions.
      if(fragment.isSlotValid(3)) {
        fragment.rebuildConditions(3, true);
      } else { // user has checked a forbidden option: uncheck
        ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSnowCheck)).setChecked(false);
        fragment.uncheckConflict(3);
      }
    } else {
      fragment.rebuildConditions(3, false);
    }
  }
}

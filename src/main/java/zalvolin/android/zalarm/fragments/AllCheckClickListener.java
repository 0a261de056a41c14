/*
 * Turns condition index 4 on or off in the fragment as the weatherProfileDateAllCheck box changes.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CheckBox;

import zalvolin.android.zalarm.R;

class AllCheckClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    AllCheckClickListener(WeatherProfileFragment fragment) { this.fragment = fragment;}
    public void onClick(View arg0) {
      if(((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllCheck)).isChecked()) {
        // onClick runs after the box toggles, so isChecked is the new state; a check is kept only
        // if isSlotValid(4) allows it.
        if(fragment.isSlotValid(4)) {
          fragment.rebuildConditions(4, true);
        } else { // user has checked a forbidden option: uncheck
          ((CheckBox) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllCheck)).setChecked(false);
          fragment.uncheckConflict(4);
        }
      } else {
        fragment.rebuildConditions(4, false);
      }
    }
}

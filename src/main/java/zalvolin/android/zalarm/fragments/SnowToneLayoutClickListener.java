/*
 * Click listener for a layout that opens the fragment's tone choice dialog with the fixed code 38.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class SnowToneLayoutClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  SnowToneLayoutClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
  public void onClick(View arg0) {	// handles options click
    fragment.showToneChoiceDialog(38);
  }
}

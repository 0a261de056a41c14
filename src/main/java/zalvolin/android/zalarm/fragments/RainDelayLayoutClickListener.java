/*
 * Opens a number picker bounded to -180 and 180, titled by tempoperpioggia, for the
 * weatherProfileDateRainValue row; RainTempDialogListener receives the result.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class RainDelayLayoutClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  RainDelayLayoutClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}

  public void onClick(View arg0) {
    RainTempDialogListener rainTempDialogListener = new RainTempDialogListener(this);
    try {
      // Parsing the label sets the picker's start; an empty or non-numeric label leaves the static
      // noneValue as the last delay row set it.
      WeatherProfileFragment.noneValue = Integer.parseInt(
          ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateRainValue)).getText().toString());
    } catch (Exception e) {; }
    SharedLibUtils.showNumberPicker(fragment.getActivity(), WeatherProfileFragment.noneValue, -180, 180, fragment.getString(R.string.tempoperpioggia), rainTempDialogListener);
  }
}

/*
 * Opens a number picker for the sun time value, limited to -180 through 180 and starting from the
 * number currently shown. A new SunTempDialogListener is made on each click and receives the
 * picked value.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SunDelayLayoutClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  SunDelayLayoutClickListener(WeatherProfileFragment fragment) { this.fragment = fragment;}

  public void onClick(View arg0) {
    SunTempDialogListener sunTempDialogListener = new SunTempDialogListener(this);
    // The shown value is stored in the static noneValue before the picker opens; if the text is
    // not a number, noneValue keeps whatever value it already had.
    try {
      WeatherProfileFragment.noneValue = Integer.parseInt(
          ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSunValue)).getText().toString());
    } catch (Exception e) {; }
    SharedLibUtils.showNumberPicker(fragment.getActivity(), WeatherProfileFragment.noneValue, -180, 180, fragment.getString(R.string.tempopersole), sunTempDialogListener);
  }
}

/*
 * Shows the -180 to 180 number picker titled tempoperneve for the weatherProfileDateSnowValue row
 * and hands the choice to SnowTempDialogListener.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SnowDelayLayoutClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  SnowDelayLayoutClickListener(WeatherProfileFragment fragment) { this.fragment = fragment;}

  public void onClick(View arg0) {
    SnowTempDialogListener snowTempDialogListener = new SnowTempDialogListener(this);
    try {
      // The same static noneValue serves every delay row, so a label that fails to parse starts
      // the picker at the last row's value.
      WeatherProfileFragment.noneValue = Integer.parseInt(
          ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateSnowValue)).getText().toString());
    } catch (Exception e) {; }
    SharedLibUtils.showNumberPicker(fragment.getActivity(), WeatherProfileFragment.noneValue, -180, 180, fragment.getString(R.string.tempoperneve), snowTempDialogListener);
  }
}

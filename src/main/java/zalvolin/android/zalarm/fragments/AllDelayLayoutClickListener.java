/*
 * Shows a number picker from -180 to 180 for the weatherProfileDateAllValue row, with an
 * AllTempDialogListener receiving the choice.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class AllDelayLayoutClickListener implements View.OnClickListener {
  final WeatherProfileFragment fragment;
  AllDelayLayoutClickListener(WeatherProfileFragment fragment) { this.fragment = fragment;}

  public void onClick(View arg0) {
    AllTempDialogListener allTempDialogListener = new AllTempDialogListener(this);
    try {
      // noneValue is a static shared by every delay row, so a label that is not an integer starts
      // the picker at whatever value the last row left.
      WeatherProfileFragment.noneValue = Integer.parseInt(
          ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateAllValue)).getText().toString());
    } catch (Exception e) {; }
    SharedLibUtils.showNumberPicker(fragment.getActivity(), WeatherProfileFragment.noneValue, -180, 180, fragment.getString(R.string.tempoglobale), allTempDialogListener);
  }
}

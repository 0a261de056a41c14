/*
 * Opens the -180 to 180 number picker titled by tempopernuvoloso for the
 * weatherProfileDateCloudyValue row; CloudyTempDialogListener takes the picked number.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class CloudyDelayLayoutClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    CloudyDelayLayoutClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}

    public void onClick(View arg0) {
        CloudyTempDialogListener cloudyTempDialogListener = new CloudyTempDialogListener(this);
        try {
            // On a parse failure the shared static noneValue keeps its last value, for example one
            // left by the rain or snow row, as the picker's start.
            WeatherProfileFragment.noneValue = Integer.parseInt(
                ((TextView) WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileDateCloudyValue)).getText().toString());
        } catch (Exception e) {; }
        SharedLibUtils.showNumberPicker(fragment.getActivity(), WeatherProfileFragment.noneValue, -180, 180, fragment.getString(R.string.tempopernuvoloso), cloudyTempDialogListener);
    }
}

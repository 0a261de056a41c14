package zalvolin.android.zalarm.fragments;

import android.view.View;

/**
 * Opens the tone choice dialog for option 37.
 */
class WeatherOption37ClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    WeatherOption37ClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
    public void onClick(View arg0) {	// handles options click
        fragment.showToneChoiceDialog(37);
    }
}

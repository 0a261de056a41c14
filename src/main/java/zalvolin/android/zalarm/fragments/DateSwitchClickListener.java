/*
 * Switching on is left to handleWeatherSwitch; switching off writes weather_cond 0 and update true
 * to the shared profileValues and collapses area 1 of rootView.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class DateSwitchClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    DateSwitchClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
    public void onClick(View arg0) {	// handles weather condition enable/disable
        boolean newValue = ((CompoundButton) arg0).isChecked();
        if(newValue) {
            fragment.handleWeatherSwitch((CompoundButton)arg0);
        } else {
            // newValue is always false in this branch, so 0 is stored.
            ProfileTabHostActivity.profileValues.put("weather_cond", (newValue ? 1 : 0));
            ProfileTabHostActivity.profileValues.put("update", true);
            fragment.collapseArea(1, WeatherProfileFragment.rootView);
        }
    }
}

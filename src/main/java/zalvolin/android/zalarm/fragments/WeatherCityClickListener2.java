/*
 * Click handler for the weather on/off switch. Turning it off always disables weather. Turning it
 * on enables weather only when a city is stored; otherwise the switch is reverted and
 * WeatherCityActivity is started for a result.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.WeatherCityActivity;

class WeatherCityClickListener2 implements View.OnClickListener {

	WeatherCityClickListener2(WeatherProfileFragment fragment) {
		this.fragment = fragment;
	}

	final WeatherProfileFragment fragment;

	public void onClick(View v) {
		boolean isChecked = ((CompoundButton) v).isChecked();

		// Empty by default when there is no "city" key. The stored value can still come back null,
		// which the check below covers.
		String city = "";
		if (ProfileTabHostActivity.profileValues.containsKey("city"))
			city = ProfileTabHostActivity.profileValues.getAsString("city");

		if (!isChecked) {
			this.fragment.setWeatherEnabled(isChecked);
		} else {
			// A city counts only with more than one character, so "" or a one-letter value sends
			// the user to pick a city.
			if (city != null && city.length() > 1) {
				this.fragment.setWeatherEnabled(isChecked);
			} else {
				((CompoundButton) v).toggle();
				// The activity is started from the fragment with request code 0, so the result is
				// delivered to the fragment.
				Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(),
				        WeatherCityActivity.class);
				this.fragment.startActivityForResult(intent, 0);
			}
		}
	}

}

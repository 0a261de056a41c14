/*
 * Opens the fragment's tone choice dialog with code 36; the cloudy tone row passes 37.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class RainToneLayoutClickListener implements View.OnClickListener {
	final WeatherProfileFragment fragment;
	RainToneLayoutClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
	public void onClick(View arg0) {	// handles options click
		fragment.showToneChoiceDialog(36);
	}
}

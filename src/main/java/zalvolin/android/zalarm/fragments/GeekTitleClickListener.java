/*
 * Tapping the title flips geek mode through toggleGeekMode; the mode itself is kept by the
 * fragment.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class GeekTitleClickListener implements View.OnClickListener {
	final WeatherProfileFragment fragment;
	GeekTitleClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}

	@Override
	public void onClick(View view) {
		fragment.toggleGeekMode();
	}
}

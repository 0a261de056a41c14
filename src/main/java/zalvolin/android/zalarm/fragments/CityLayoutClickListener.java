/*
 * Starts WeatherCityActivity through the fragment with request code 0, so the result returns to
 * the fragment's onActivityResult; MusicSwitchClickListener uses code 3 for the same activity.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.view.View;

import zalvolin.android.zalarm.WeatherCityActivity;

class CityLayoutClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment ;
    CityLayoutClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), WeatherCityActivity.class);
        fragment.startActivityForResult(intent, 0);
    }
}

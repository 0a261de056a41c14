/*
 * Turns weather sound on or off in the fragment, first making sure a city is set when turning it
 * on also has to turn weatherProfileSwitch on.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.WeatherCityActivity;

class MusicSwitchClickListener implements View.OnClickListener {
    final WeatherProfileFragment fragment;
    MusicSwitchClickListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
    public void onClick(View arg0) {	// handles weather enable/disable
        boolean newWeatherSwitch = ((CompoundButton) arg0).isChecked();
        if(newWeatherSwitch) { // user has pressed new_state = on...
            // Only this case needs the city check; switching off, or on with weatherProfileSwitch
            // already on, goes straight to the last line.
            if(!((SwitchCompat)WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileSwitch)).isChecked()) { // ...and prev state = off
                String region = "";
                if(ProfileTabHostActivity.profileValues.containsKey("city"))
                    region = ProfileTabHostActivity.profileValues.getAsString("city");
                // A missing key, null or a string of one character counts as unset: "" and "X"
                // open the city picker, "ab" passes.
                if (region==null || region.length()<=1) { // if NULL or initialized as ""
                    ((CompoundButton) arg0).toggle();
                    Intent intent = new Intent(fragment.getActivity().getApplicationContext(), WeatherCityActivity.class);
                    // The click is undone first so the switch stays off while the city is chosen;
                    // the result returns under request code 3.
                    fragment.startActivityForResult(intent, 3);
                    return;
                }
                // else OK
                ((SwitchCompat)WeatherProfileFragment.rootView.findViewById(R.id.weatherProfileSwitch)).setChecked(true);
                fragment.setWeatherSoundEnabled(newWeatherSwitch);
                return;
            }
        }
        fragment.setWeatherSoundEnabled(newWeatherSwitch);
    }
}

/*
 * Handles taps on the main presveglia switch by storing 1 or 0 for presveglia_enabled in the
 * shared profile values and setting update to true.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class PresvegliaSwitchClickListener implements View.OnClickListener {
    final PresvegliaProfileFragment fragment;

    PresvegliaSwitchClickListener(PresvegliaProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A CompoundButton toggles before its click listener runs, so isChecked already holds the
        // new state.
        boolean isChecked = ((CompoundButton) v).isChecked();
        // The containsKey check avoids unboxing a missing weather_cond. When weather_cond is 1,
        // turning the switch on is refused: a toast appears, toggle sets it back off, and nothing
        // is stored.
        if (isChecked && ProfileTabHostActivity.profileValues.containsKey("weather_cond") && ProfileTabHostActivity.profileValues.getAsInteger("weather_cond") == 1) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.attenzionecondorameteoattiva, Toast.LENGTH_LONG).show();
            ((CompoundButton) v).toggle();
        } else {
            ProfileTabHostActivity.profileValues.put("presveglia_enabled", isChecked ? 1 : 0);
            ProfileTabHostActivity.profileValues.put("update", true);
        }
    }
}

/*
 * Selecting the Celsius radio button unchecks the Fahrenheit one and stores "1" under
 * "celsius_faren". ClockWeatherFragment shows °C for any value other than "0".
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class CelsiusRadioListener implements RadioButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	CelsiusRadioListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When FahrenheitRadioListener clears this button, it also lands here with false. Ignoring
        // that case keeps the "0" it just wrote.
        if (isChecked) {
            ((RadioButton) fragment.rootView.findViewById(R.id.radioButtonFar)).setChecked(false);
            PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("celsius_faren", "1", true);
        }
    }
}

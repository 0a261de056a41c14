/*
 * Mirrors CelsiusRadioListener: selecting Fahrenheit unchecks the Celsius button and stores "0"
 * under "celsius_faren", the only value ClockWeatherFragment shows in °F.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class FahrenheitRadioListener implements RadioButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	FahrenheitRadioListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When CelsiusRadioListener clears this button, it also lands here with false. Ignoring
        // that case keeps the "1" it just wrote.
        if (isChecked) {
            ((RadioButton) fragment.rootView.findViewById(R.id.radioButtonCels)).setChecked(false);
            PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("celsius_faren", "0", true);
        }
    }
}

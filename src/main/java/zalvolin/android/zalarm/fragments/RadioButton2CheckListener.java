/*
 * Check listener for the other radio choice. When its button becomes checked, it sets dialogShown
 * to true and unchecks radioButton2; AddProfileClickListener2 later copies that flag into
 * ifEnabled.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import zalvolin.android.zalarm.R;

class RadioButton2CheckListener implements CompoundButton.OnCheckedChangeListener {

	RadioButton2CheckListener(WeatherProfileFragment fragment, View v) {
		this.fragment = fragment;
		this.v = v;
	}

	final WeatherProfileFragment fragment;

	final View v;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Inside this branch isChecked is true, so the flag becomes true while radioButton2 is
			// set unchecked.
			fragment.dialogShown = isChecked;
			((RadioButton) v.findViewById(R.id.radioButton2)).setChecked(!isChecked);
		}
	}

}

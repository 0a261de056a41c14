/*
 * Check listener for one radio choice in the weather dialog. When its button becomes checked, it
 * sets the fragment's dialogShown flag to false and unchecks radioButton1 in the given view.
 * Unchecking does nothing.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import zalvolin.android.zalarm.R;

class RadioButton1CheckListener implements CompoundButton.OnCheckedChangeListener {

	RadioButton1CheckListener(WeatherProfileFragment fragment, View v) {
		this.fragment = fragment;
		this.v = v;
	}

	final WeatherProfileFragment fragment;

	final View v;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Inside this branch isChecked is true, so both the flag and the button state are written
		// as false.
		if (isChecked) {
			fragment.dialogShown = !isChecked;
			((RadioButton) v.findViewById(R.id.radioButton1)).setChecked(!isChecked);
		}
	}

}

/*
 * Saves the big-button switch as the boolean preference "bigButton" every time it changes, taking
 * the context from the settings fragment's rootView.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.utils.PreferencesHelper;

class BigButtonListener implements CompoundButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	BigButtonListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("bigButton", isChecked, true);
    }
}

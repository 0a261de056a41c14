/*
 * Saves the fullscreen switch as the integer 1 or 0 under "fullscreen" on every change rather than
 * as a boolean, so readers of that key get an int.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.utils.PreferencesHelper;

class FullscreenListener implements CompoundButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	FullscreenListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("fullscreen", isChecked ? 1 : 0, true);
    }
}

/*
 * Saves the YouTube fullscreen switch as the integer 1 or 0 under "fullscreenyt" each time it
 * changes, the same encoding FullscreenListener uses for "fullscreen".
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.utils.PreferencesHelper;

class YoutubeFullscreenListener implements CompoundButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	YoutubeFullscreenListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("fullscreenyt", isChecked ? 1 : 0, true);
    }
}

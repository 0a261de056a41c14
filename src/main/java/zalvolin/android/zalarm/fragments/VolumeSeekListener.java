/*
 * Stores the volume seek bar position on every progress change, whether from the user or from
 * code, as text in fragment.settings.repeatDays and in the "volumenotevalue" preference.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.SeekBar;

import zalvolin.android.zalarm.utils.PreferencesHelper;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final GeneralSettingsFragment fragment;

	VolumeSeekListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The start and stop of a touch are ignored. Because saving happens on each progress step, a
     * drag commits one preference write per step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        fragment.settings.repeatDays = "" + progress;
        PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("volumenotevalue","" + progress, true);
    }
}

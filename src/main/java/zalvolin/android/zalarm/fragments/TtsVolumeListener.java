/*
 * Stores the volume bar's progress as "tts_volume" in profileValues and flags the update. A
 * progress of 0 is not stored; it is pushed back to 1, which calls this listener again and stores
 * 1.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.SeekBar;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class TtsVolumeListener implements SeekBar.OnSeekBarChangeListener {
    final TtsProfileFragment self;

    TtsVolumeListener(TtsProfileFragment in) {
        self = in;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {
            seekBar.setProgress(1);
        } else {
            ProfileTabHostActivity.profileValues.put("tts_volume", progress);
            ProfileTabHostActivity.profileValues.put("update", true);
        }
    }
}

/*
 * Mirrors the speech switch into profileValues as "tts_enabled" 1 or 0 and flags the update. It
 * runs whenever the checked state changes, including setChecked calls made by code after onResume
 * attaches it.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class TtsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final TtsProfileFragment self;

    TtsSwitchListener(TtsProfileFragment in) {
        self = in;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            ProfileTabHostActivity.profileValues.put("tts_enabled", 1);
        } else {
            ProfileTabHostActivity.profileValues.put("tts_enabled", 0);
        }
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

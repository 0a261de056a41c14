/*
 * Stores 1 or 0 for presveglia_suoneria_enabled in the shared profile values whenever the second
 * switch's checked state changes, and sets update to true. It also runs for changes made through
 * setChecked, not only for taps.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class PresvegliaSwitch2CheckListener implements
        CompoundButton.OnCheckedChangeListener {
    final PresvegliaProfileFragment fragment;

    PresvegliaSwitch2CheckListener(PresvegliaProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ProfileTabHostActivity.profileValues.put("presveglia_suoneria_enabled", isChecked ? 1
                : 0);
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

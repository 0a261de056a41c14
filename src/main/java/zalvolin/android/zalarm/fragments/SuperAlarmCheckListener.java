/*
 * Mirrors the super alarm checkbox into super_sveglia_enabled as 1 or 0 and flags the profile for
 * update.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.log.AppUtils;

class SuperAlarmCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OptionsProfileFragment fragment;

    SuperAlarmCheckListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
                                 final boolean isChecked) {
        // The state is stored as an int rather than a boolean, like the other on/off keys such as
        // vocal_snooze_enabled.
        ProfileTabHostActivity.profileValues.put("super_sveglia_enabled",
                isChecked ? 1 : 0);
        AppUtils.logDebug("WAD-OptionsProfile", "faccio update 10");
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

/*
 * Maps the shake-action radio group onto the shake_func profile value and flags the profile for
 * update.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.RadioGroup;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class ShakeFuncCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final OptionsProfileFragment fragment;

    ShakeFuncCheckedListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group,
                                 final int checkedId) {
        // Only the snooze radio maps to 0. Any other checked id, including the other option or -1
        // when the group is cleared, stores 1.
        if (checkedId == R.id.shakeSettingsRadioSnooze) {
            ProfileTabHostActivity.profileValues.put("shake_func", 0);
        }
        else {
            ProfileTabHostActivity.profileValues.put("shake_func", 1);
        }

        AppUtils.logDebug("WAD-OptionsProfile", "faccio update 2");
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

/*
 * Writes the enable switch's state into the shared profile values as postit_enabled 1 or 0 and
 * marks those values as changed through the update flag.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.log.AppUtils;

class PostItSwitchListener implements CompoundButton.OnCheckedChangeListener
{
    final PostItFragment2 fragment;
    PostItSwitchListener(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.logDebug("WAD-PostItProfile", "ENTRATO IN SETCHECK");

        // Runs on user toggles and also on setChecked calls that change the state, as in
        // PostItFragment2 and PostItDeleteListener2.
        ProfileTabHostActivity.profileValues.put("postit_enabled", (isChecked?1:0));
        ProfileTabHostActivity.profileValues.put("update", true);
    }

}

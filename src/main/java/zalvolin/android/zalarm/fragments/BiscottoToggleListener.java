/*
 * Mirrors the biscotto switch into the shared profile map as 1 or 0 under "biscotto_enabled" and
 * sets "update" to true. It then passes 1 to markNetRequired when the switch is turned on, or 0
 * when it is turned off.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class BiscottoToggleListener implements CompoundButton.OnCheckedChangeListener {
    final VariousProfileFragment owner;
    BiscottoToggleListener(VariousProfileFragment owner) {this.owner = owner;}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ProfileTabHostActivity.profileValues.put("biscotto_enabled", isChecked ? 1 : 0);
        ProfileTabHostActivity.profileValues.put("update", true);
        int deltaNet = isChecked ? 1 : 0;
        ProfileTabHostActivity.markNetRequired(deltaNet);
    };
}

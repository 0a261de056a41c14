/*
 * Mirrors the proverbi switch into the shared profile map as 1 or 0 under "proverbi_enabled" and
 * sets "update" to true. It then passes 1 to markNetRequired when the switch is turned on, or 0
 * when it is turned off.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class ProverbiToggleListener  implements CompoundButton.OnCheckedChangeListener {
    final VariousProfileFragment owner;
    ProverbiToggleListener(VariousProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ProfileTabHostActivity.profileValues.put("proverbi_enabled", isChecked ? 1 : 0);
        ProfileTabHostActivity.profileValues.put("update", true);
        int deltaNet = isChecked ? 1 : 0;
        ProfileTabHostActivity.markNetRequired(deltaNet);
    };
}

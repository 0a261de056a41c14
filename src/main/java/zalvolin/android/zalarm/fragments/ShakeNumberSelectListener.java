/*
 * Receives the number picked for the shake count. It writes the number into the shakeSettingsValue
 * label and the shake_number profile value, then sets the update flag.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class ShakeNumberSelectListener implements DialogInterface.OnClickListener {
    final ShakeNumberClickListener owner;

    ShakeNumberSelectListener(ShakeNumberClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {

        ((TextView) owner.fragment.rootView.findViewById(R.id.shakeSettingsValue)).setText("" +
                which);
        // ShakeTestDetectorListener reads shake_number on every shake it hears, so the new value
        // applies from the next shake of a shake test.
        ProfileTabHostActivity.profileValues.put("shake_number", which);
        AppUtils.logDebug("WAD-OptionsProfile", "faccio update 1");
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

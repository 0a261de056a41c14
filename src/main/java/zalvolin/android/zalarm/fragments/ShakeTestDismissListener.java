/*
 * Tears down the shake test when its dialog goes away. It stops the detector and, if the fragment
 * still has an activity, turns off the keep-screen-on that ShakeTestClickListener set.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;

class ShakeTestDismissListener implements DialogInterface.OnDismissListener {
    final ShakeTestClickListener owner;

    ShakeTestDismissListener(ShakeTestClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        AppUtils.logDebug("WAD-OptionsProfile", "shaketest dialog dismiss");
        owner.fragment.helper.stop();
        // getActivity returns null once the fragment is detached, so the screen flag is released
        // only while an activity exists.
        if (owner.fragment.getActivity() != null) {
            LockManagerHelper.manageScreenKeepOn(owner.fragment.getActivity(), false);
        }
    }
}

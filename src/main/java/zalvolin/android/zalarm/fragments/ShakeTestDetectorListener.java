/*
 * Counts shakes during the test and updates the dialog as they arrive. Each shake increases the
 * fragment's state counter, which is reset first when the previous shake was more than a second
 * earlier. Once the count reaches shake_number, the detector is stopped and the dialog says
 * whether the configured action is snooze or stop. Otherwise the dialog shows the running count.
 */
package zalvolin.android.zalarm.fragments;

import app.diagnostics.CrashReporter;
import com.squareup.seismic.ShakeDetector;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class ShakeTestDetectorListener implements ShakeDetector.Listener {
    final ShakeTestClickListener owner;

    ShakeTestDetectorListener(ShakeTestClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void hearShake() {
        // restart counting when more than a second has passed since the last shake
        if (owner.fragment.timestamp > 0 &&
                System.currentTimeMillis() - owner.fragment.timestamp > 1000L) {
            // A timestamp of 0 means no shake has happened yet, so the first shake never triggers
            // a reset. For example, with shakes at 0, 400 and 1900 ms, state goes to 1, then 2,
            // then is reset to 0 and increased to 1.
            owner.fragment.state = 0;
        }
        owner.fragment.state++;
        owner.fragment.timestamp = System.currentTimeMillis();

        AppUtils.logDebug("WAD-OptionsProfile", "hearShake con totalShakeTest " + owner.fragment.state +
                " e shake_number da fare " +
                ProfileTabHostActivity.profileValues.getAsInteger("shake_number"));

        // With shake_number 3, three shakes each less than a second apart reach this branch on the
        // third one.
        if (owner.fragment.state >= ProfileTabHostActivity.profileValues.getAsInteger("shake_number")) {
            try {
                owner.fragment.helper.stop();
                owner.fragment.state = 0;
                // The dialog may already be closed, so the message is changed only while it is
                // showing.
                if (owner.fragment.dialog != null && owner.fragment.dialog.isShowing()) {
                    // A shake_func of 0 reports snooze and 1 reports stop. Any other value leaves
                    // the message as it was.
                    if (ProfileTabHostActivity.profileValues.getAsInteger("shake_func") == 0) {
                        owner.fragment.dialog
                                .setMessage(owner.fragment.getString(R.string.shaketestsnooze));
                    }
                    else if (ProfileTabHostActivity.profileValues.getAsInteger("shake_func") == 1) {
                        owner.fragment.dialog
                                .setMessage(owner.fragment.getString(R.string.shaketeststop));
                    }
                }
            }
            catch (Exception e) {
                // Failures inside this block are logged and do not propagate out of the sensor
                // callback.
                CrashReporter.logException(e);
                AppUtils.logError("WAD-OptionsProfile", e);
            }
        }
        else {
            // Below the target, the message shows the count so far, for example "2 " followed by
            // the detected-shakes string.
            if (owner.fragment.dialog != null && owner.fragment.dialog.isShowing()) {
                owner.fragment.dialog.setMessage(owner.fragment.state + " " +
                        owner.fragment.getString(R.string.shakes_rilevati));
            }
        }
    }
}

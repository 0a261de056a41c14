/*
 * Starts an interactive shake test. It builds a non-cancelable dialog with an OK button, resets
 * the fragment's shake counter and timestamp, and creates a ShakeDetector that reports to
 * ShakeTestDetectorListener. It attaches ShakeTestDismissListener to undo the setup. The screen is
 * kept on while the dialog shows. The detector starts on the sensor service only after the dialog
 * is visible. The fragment fields dialog, state, timestamp and helper are shared with those
 * listeners.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Context;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.squareup.seismic.ShakeDetector;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.LockManagerHelper;

class ShakeTestClickListener implements View.OnClickListener {
    final OptionsProfileFragment fragment;

    ShakeTestClickListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.logDebug("WAD-OptionsProfile", "click test shake");

        final AlertDialog.Builder b =
                new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
        b.setCancelable(false);
        b.setTitle(fragment.getString(R.string.shaketesttitle));
        b.setMessage(fragment.getString(R.string.shaketestmessage));

        // OK cancels the dialog, and cancelling leads to the dismiss listener that stops the
        // detector.
        b.setPositiveButton(R.string.ok, new ShakeTestOkListener(this));

        fragment.dialog = b.create();

        // The counters are reset before the detector is created, so the first shake of each test
        // counts as 1.
        fragment.state = 0;
        fragment.timestamp = 0;
        fragment.helper = new ShakeDetector(new ShakeTestDetectorListener(this));

        // The dismiss listener is attached before show, so every way of closing the dialog stops
        // the sensor and releases keep-screen-on.
        fragment.dialog.setOnDismissListener(new ShakeTestDismissListener(this));
        LockManagerHelper.manageScreenKeepOn(fragment.getActivity(), true);
        fragment.dialog.show();
        fragment.helper.start((SensorManager) fragment.getContext().getSystemService(Context.SENSOR_SERVICE));
    }
}

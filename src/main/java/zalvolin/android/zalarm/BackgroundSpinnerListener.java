/*
 * Handles selections on the theme background spinner. After one skipped callback, a position
 * different from the one the spinner was opened with is committed as "themeBackgroundSelected",
 * any open skin dialog is closed and the app restarts so the new background is used.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import static zalvolin.android.zalarm.ClockActivity.mActivity;
import static zalvolin.android.zalarm.ClockActivity.skinDialog;

/**
 * Listener del cambiamento della selezione sullo spinner dei temi.
 */
class BackgroundSpinnerListener implements OnItemSelectedListener {
    final ClockActivity owner;
    final int savedPosition;

    BackgroundSpinnerListener(ClockActivity owner, int savedPosition) {
        this.owner = owner;
        this.savedPosition = savedPosition;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // While the owner's ignoreBackgroundSpinner is false, a callback only sets it to true and
        // returns, so exactly one selection event is swallowed.
        if (!owner.ignoreBackgroundSpinner) {
            owner.ignoreBackgroundSpinner = true;
            return;
        }
        // Choosing the position that is already saved does nothing, so no restart happens.
        if (savedPosition != position) {
            // Stored before the restart below so the restarted app reads the new position.
            PreferencesHelper.getInstance(mActivity).putValueCommit("themeBackgroundSelected", position, true);
            try {
                // Errors while dismissing are ignored so the restart still runs.
                if (skinDialog != null && skinDialog.isShowing())
                    skinDialog.dismiss();
            } catch (Exception ignore) {
            }

            AppUtils.logDebug("WAD-ClockActivity", "restartApp7");
            SharedLibUtils.restartApp(true, mActivity);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Handles OK on the single background color picker. It stores the chosen color under
 * themeBackgroundColor1 with a commit, closes the skin dialog if it is still showing, then
 * restarts the app.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import static zalvolin.android.zalarm.ClockActivity.mActivity;
import static zalvolin.android.zalarm.ClockActivity.skinDialog;

/**
 * Listener dell'accettazione del color picker del colore di sfondo.
 */
class ColorPickedListener implements ColorPickerClickListener {
    final BackgroundOptionsClickListener owner;

    ColorPickedListener(BackgroundOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        //OK
        PreferencesHelper.getInstance(mActivity).putValueCommit("themeBackgroundColor1", selectedColor, true);
        // Any exception from dismissing is swallowed, so the restart below still runs.
        try {
            // skinDialog is static and may be null or already hidden, so both cases are checked
            // before dismissing.
            if (skinDialog != null && skinDialog.isShowing())
                skinDialog.dismiss();
        } catch (Exception ignore) {
        }

        AppUtils.logDebug("WAD-ClockActivity", "restartApp9");
        SharedLibUtils.restartApp(true, mActivity);
    }
}

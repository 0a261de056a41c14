/*
 * Positive-button handler of the colour picker: it commits the chosen colour to
 * "themeFontColorSelected", closes the skin dialog if it is showing, and then restarts the app
 * through SharedLibUtils.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ColorSelectedListener implements com.flask.colorpicker.builder.ColorPickerClickListener {
    final ColorPickerClickListener listener;

    ColorSelectedListener(ColorPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, final int color, Integer[] allcolors) {
        // The colour is saved before the restart, so the restarted app reads the new value.
        PreferencesHelper.getInstance(ClockActivity.mActivity).putValueCommit("themeFontColorSelected", Integer.valueOf(color), true);
        // dismetto la dialog
        try {
            // Any error while dismissing the skin dialog is ignored, so the restart still happens.
            if (ClockActivity.skinDialog != null && ClockActivity.skinDialog.isShowing())
                ClockActivity.skinDialog.dismiss();
        } catch (Exception e) {
        }
        AppUtils.logDebug("WAD-ClockActivity", "restartApp6");
        SharedLibUtils.restartApp(true, ClockActivity.mActivity);
    }
}

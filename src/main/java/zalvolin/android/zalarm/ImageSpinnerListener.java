/*
 * Handles selections in the background image spinner. Positions above 1 show the gradient layout
 * and open the image picker. Position 0 stores "none" and position 1 stores the empty string that
 * stands for the default image; after either one, the image name is committed, the skin dialog is
 * closed and the app restarts. A flag shared with ClockActivity, ignoreBackgroundSpinner, makes
 * the listener skip one selection event.
 */
package zalvolin.android.zalarm;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import static zalvolin.android.zalarm.ClockActivity.mActivity;
import static zalvolin.android.zalarm.ClockActivity.skinDialog;

/**
 * Listener del cambiamento della selezione sullo spinner delle immagini di sfondo.
 */
class ImageSpinnerListener implements OnItemSelectedListener {
    final ClockActivity owner;
    final View gradientLayout;
    /**
     * Background kind given at construction; the value 1 triggers the color rewrite for "none".
     */
    final int savedType;

    ImageSpinnerListener(ClockActivity owner, View gradientLayout, int savedType) {
        this.owner = owner;
        this.gradientLayout = gradientLayout;
        this.savedType = savedType;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.logDebug("WAD-ClockActivity", "selezionato pos " + position + " e id " + id + " e initImageSpinner " + owner.ignoreBackgroundSpinner);
        // While the flag is false, the event is consumed and the flag is set to true, so exactly
        // one event is skipped each time ClockActivity clears the flag.
        if (!owner.ignoreBackgroundSpinner) {
            owner.ignoreBackgroundSpinner = true;
            return;
        }
        // E' stato selezionato "nessuna", "predefinita" o "personalizzata"
        if (position > 1) { //nuova img selezionata
            // This path writes no preference and does not restart the app.
            gradientLayout.setVisibility(View.VISIBLE);
            owner.openImagePicker();
        } else {
            if (position == 0) { //nessuna
                owner.backgroundImage = "none";
                if (savedType == 1) {
                    //tentativo di utilizzo dell'ultimo colore di sfondo utilizzato
                    float[] hsvColor = new float[3];
                    // Color.HSVToColor with no alpha argument returns an opaque color, so this
                    // round trip keeps the hue, saturation and value but forces full alpha; for
                    // example, 0x80FF0000 becomes 0xFFFF0000.
                    Color.colorToHSV((Integer) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor1", ContextCompat.getColor(mActivity, R.color.gradientStart)), hsvColor);
                    PreferencesHelper.getInstance(mActivity).putValue("themeBackgroundColor1", Color.HSVToColor(hsvColor));
                }
            } else {// (position==1) predefinito
                // The empty string is the value that GradientTypeChangeListener reads as the
                // device wallpaper.
                owner.backgroundImage = "";
                // Choosing the default image also resets the stored background color to
                // opaqueBlack.
                PreferencesHelper.getInstance(mActivity).putValue("themeBackgroundColor1", ContextCompat.getColor(mActivity, R.color.opaqueBlack));
            }
            // Committed before the restart so the new image name is stored when the app starts
            // again.
            PreferencesHelper.getInstance(mActivity).putValueCommit("themeBackgroundImage", owner.backgroundImage, true);
            try {
                // The restart happens only while the skin dialog is showing; otherwise the value
                // is saved and the app keeps running. skinDialog is cleared after dismissing.
                if (skinDialog != null && skinDialog.isShowing()) {
                    skinDialog.dismiss();
                    skinDialog = null;
                    AppUtils.logDebug("WAD-ClockActivity", "restartApp8");
                    SharedLibUtils.restartApp(true, mActivity);
                }
            } catch (Exception e) {
                // Any failure while dismissing or restarting is logged and reported, and the
                // selection still counts as saved.
                AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

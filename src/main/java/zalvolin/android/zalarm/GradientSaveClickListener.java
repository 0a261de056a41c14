/*
 * Saves the gradient dialog's settings when OK is pressed, then restarts the app. It reads the
 * gradient type, radial factor, tile name and both colors from the widgets it was given, writes
 * them to preferences, and closes the skin dialog if it is still showing.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.ui.ColorPanelView;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import static zalvolin.android.zalarm.ClockActivity.mActivity;
import static zalvolin.android.zalarm.ClockActivity.skinDialog;

/**
 * Listener dell'evento salvataggio delle nuove configurazioni sullo sfondo a gradiente.
 */
class GradientSaveClickListener implements OnClickListener {
    /**
     * Held but not read in this listener.
     */
    final BackgroundOptionsClickListener owner;
    final RadioGroup typeRadioGroup;
    final SeekBar factorSeekBar;
    final Spinner tileMode;
    final ColorPanelView startColorPanel;
    final ColorPanelView endColorPanel;

    GradientSaveClickListener(BackgroundOptionsClickListener owner, RadioGroup typeRadioGroup, SeekBar factorSeekBar, Spinner tileMode, ColorPanelView startColorPanel, ColorPanelView endColorPanel) {
        this.owner = owner;
        this.typeRadioGroup = typeRadioGroup;
        this.factorSeekBar = factorSeekBar;
        this.tileMode = tileMode;
        this.startColorPanel = startColorPanel;
        this.endColorPanel = endColorPanel;
    }

    /**
     * The factor is written only when radial is checked, so a linear save keeps the previously
     * stored factor.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
		/*
		OK: Salvo in preferenze:
		- tipo gradiente
		- Fattore del radiale (se necessario)
		- tipo di tiling
		- i colori
		e effettuo un restart dell'app.
		*/
        if (typeRadioGroup.getCheckedRadioButtonId() == R.id.radioGradientRadial)
            PreferencesHelper.getInstance(mActivity).putValue("themeGradientFactor", factorSeekBar.getProgress());
        // Linear is stored as 0 and any other checked button as 1, the encoding
        // BackgroundOptionsClickListener reads back.
        PreferencesHelper.getInstance(mActivity).putValue("themeGradientType", (typeRadioGroup.getCheckedRadioButtonId() == R.id.radioGradientLinear) ? 0 : 1);
        // The tile is saved as the spinner item's text, which is compared against Shader.TileMode
        // names when the dialog reopens.
        PreferencesHelper.getInstance(mActivity).putValue("themeGradientTile", tileMode.getSelectedItem().toString());
        // The start color shares the themeBackgroundColor1 key with the single-color mode.
        PreferencesHelper.getInstance(mActivity).putValue("themeBackgroundColor1", startColorPanel.getColor());
        // Only this last write uses putValueCommit, and it runs after the other four writes and
        // before the restart.
        PreferencesHelper.getInstance(mActivity).putValueCommit("themeBackgroundColor2", endColorPanel.getColor(), true);

        // Any exception from dismissing is swallowed, so the restart still runs.
        try {
            if (skinDialog != null && skinDialog.isShowing())
                skinDialog.dismiss();
        } catch (Exception ignore) {
        }

        AppUtils.logDebug("WAD-ClockActivity", "restartApp10");
        SharedLibUtils.restartApp(true, mActivity);
    }
}

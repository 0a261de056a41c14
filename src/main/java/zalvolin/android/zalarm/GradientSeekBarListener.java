/*
 * Redraws the radial gradient preview while the user drags the factor seek bar, using the current
 * panel colors, the bar's progress and the tile chosen in the spinner. Starting and stopping a
 * drag are ignored, and nothing is saved until OK is pressed in the gradient dialog.
 */
package zalvolin.android.zalarm;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;

import zalvolin.android.zalarm.ui.ColorPanelView;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import static zalvolin.android.zalarm.ClockActivity.mActivity;

/**
 * Listener dell'evento spostamento della seekbar che permette l'impostazione del fattore del gradiente radiale.
 */
class GradientSeekBarListener implements OnSeekBarChangeListener {
    /**
     * Used as owner.owner to get the activity's resources for the tile names.
     */
    final BackgroundOptionsClickListener owner;
    final ImageView previewImage;
    final ColorPanelView startColorPanel;
    final ColorPanelView endColorPanel;
    final SeekBar factorSeekBar;
    final Spinner tileMode;

    GradientSeekBarListener(BackgroundOptionsClickListener owner, ImageView previewImage, ColorPanelView startColorPanel, ColorPanelView endColorPanel, SeekBar factorSeekBar, Spinner tileMode) {
        super();
        this.owner = owner;
        this.previewImage = previewImage;
        this.startColorPanel = startColorPanel;
        this.endColorPanel = endColorPanel;
        this.factorSeekBar = factorSeekBar;
        this.tileMode = tileMode;
    }

    @Override
    public void onStopTrackingTouch(SeekBar s) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar s) {
    }

    @Override
    public void onProgressChanged(SeekBar s, int newProgress, boolean changedByUser) {
        // Changes made in code, such as setProgress when the dialog opens, are skipped, so only
        // user drags redraw the preview.
        if (changedByUser) {
            // The preview is always rebuilt as radial here. For example, dragging from 50 to 70
            // redraws it with factor 70, the preview's current size and the tile at the spinner's
            // position in R.array.gradientTile.
            SharedLibUtils.setBackground(
                    previewImage, SharedLibUtils.createRadialGradient(
                            previewImage.getHeight(), previewImage.getWidth(), -1, -1, startColorPanel.getColor(), endColorPanel.getColor(),
                            factorSeekBar.getProgress(), owner.owner.getResources().getStringArray(R.array.gradientTile)[tileMode.getSelectedItemPosition()], mActivity));
        }
    }
}

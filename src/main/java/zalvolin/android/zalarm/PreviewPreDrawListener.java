/*
 * Paints the gradient preview and the background layout once, just before the first draw. At that
 * point the preview has a real width and height to size the gradient from. A tag on the preview
 * marks that this first paint is done, so running the listener again does not repaint over later
 * edits. The listener removes itself after running, whether or not it painted. The background
 * source is the backgroundImage string of the owner's owner.
 */
package zalvolin.android.zalarm;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import uk.co.chrisjenx.calligraphy.ZUtils;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.ui.ColorPanelView;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class PreviewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ImageView previewImage;
    final RadioGroup gradientGroup;
    final ColorPanelView startColorPanel;
    final ColorPanelView endColorPanel;
    final Spinner tileSpinner;
    final SeekBar factorBar;
    final RelativeLayout backgroundLayout;
    final BackgroundOptionsClickListener owner;

    PreviewPreDrawListener(BackgroundOptionsClickListener owner, ImageView previewImage, RadioGroup gradientGroup,
                           ColorPanelView startColorPanel, ColorPanelView endColorPanel, Spinner tileSpinner,
                           SeekBar factorBar, RelativeLayout backgroundLayout) {
        this.owner = owner;
        this.previewImage = previewImage;
        this.gradientGroup = gradientGroup;
        this.startColorPanel = startColorPanel;
        this.endColorPanel = endColorPanel;
        this.tileSpinner = tileSpinner;
        this.factorBar = factorBar;
        this.backgroundLayout = backgroundLayout;
    }


    @Override
    public boolean onPreDraw() {
        AppUtils.logDebug("WAD-ClockActivity", "onPreDraw su preview");
        if (previewImage.getTag(R.id.settings_gradient_preview) == null) {
            if (gradientGroup.getCheckedRadioButtonId() == R.id.radioGradientLinear) {
                // This is the same linear gradient that GradientSelectionListener builds, except
                // the tile comes from tileSpinner's current selection.
                SharedLibUtils.setBackground(previewImage, SharedLibUtils.createLinearGradient(0, 0, 0, previewImage.getHeight() / 2, startColorPanel.getColor(), endColorPanel.getColor(), owner.owner.getResources().getStringArray(R.array.gradientTile)[tileSpinner.getSelectedItemPosition()]));
            } else {
                SharedLibUtils.setBackground(previewImage, SharedLibUtils.createRadialGradient(previewImage.getHeight(), previewImage.getWidth(), -1, -1, startColorPanel.getColor(), endColorPanel.getColor(), factorBar.getProgress(), owner.owner.getResources().getStringArray(R.array.gradientTile)[tileSpinner.getSelectedItemPosition()], ClockActivity.mActivity));
            }
            // The value "none" leaves the layout background untouched. An empty string means the
            // default wallpaper. Any other value is resolved as a skin resource to a file path.
            if (!owner.owner.backgroundImage.equals("none")) {
                if (owner.owner.backgroundImage.length() == 0) {
                    //sfondo predefinito
                    SharedLibUtils.setBackground(backgroundLayout, SharedLibUtils.getWallpaperDrawable(ClockActivity.mActivity, true));
                } else {
                    //percorso immagine
                    SharedLibUtils.setBackgroundImage(backgroundLayout, ZUtils.getSkinResources(owner.owner.backgroundImage, ClockActivity.mActivity).getAbsolutePath());
                }
            }
            previewImage.setTag(R.id.settings_gradient_preview, 1);
        }
        // Removing itself stops this check from running on every frame. Returning true lets the
        // current draw go ahead.
        previewImage.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

}

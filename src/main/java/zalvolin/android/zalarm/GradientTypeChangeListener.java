/*
 * Switches the gradient preview between radial and linear when the type radio button changes. Both
 * branches first set the activity's background image behind the preview and then draw the gradient
 * on the preview image. The background is the device wallpaper when the image name is empty, a
 * skin resource file when it is any other name, and nothing when it is "none". The branches then
 * show or hide the radial factor layout. The listener is attached after the saved type is checked,
 * so it runs only on later changes.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import uk.co.chrisjenx.calligraphy.ZUtils;

import zalvolin.android.zalarm.ui.ColorPanelView;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import static zalvolin.android.zalarm.ClockActivity.mActivity;

/**
 * Listener dell'evento cambiamento del tipo di gradiente nel dialog di configurazione dello sfondo a gradiente.
 */
class GradientTypeChangeListener implements OnCheckedChangeListener {
    /**
     * Used as owner.owner to read ClockActivity.backgroundImage and its resources.
     */
    final BackgroundOptionsClickListener owner;
    final RelativeLayout previewLayout;
    final ImageView previewImage;
    final ColorPanelView startColorPanel;
    final ColorPanelView endColorPanel;
    final SeekBar factorSeekBar;
    final Spinner tileMode;
    /**
     * Root of the inflated dialog view, searched on each change for the radial factor layout.
     */
    final View gradienteView;

    GradientTypeChangeListener(BackgroundOptionsClickListener owner, RelativeLayout previewLayout, ImageView previewImage, ColorPanelView startColorPanel,
                               ColorPanelView endColorPanel, SeekBar factorSeekBar, Spinner tileMode, View gradienteView) {
        this.owner = owner;
        this.previewLayout = previewLayout;
        this.previewImage = previewImage;
        this.startColorPanel = startColorPanel;
        this.endColorPanel = endColorPanel;
        this.factorSeekBar = factorSeekBar;
        this.tileMode = tileMode;
        this.gradienteView = gradienteView;
    }

    /**
     * Any checked id other than radioGradientRadial takes the linear branch.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioGradientRadial) {
            //ridisegno
            //controllo se uno sfondo
            if (!owner.owner.backgroundImage.equals("none")) {
                //lo imposto come background del layout
                if (owner.owner.backgroundImage.length() == 0)
                    //predefinito
                    SharedLibUtils.setBackgroundImage(previewLayout, SharedLibUtils.getWallpaperDrawable(mActivity, true));
                else
                    //impostato dall'utente
                    SharedLibUtils.setBackgroundImage(previewLayout, ZUtils.getSkinResources(owner.owner.backgroundImage, mActivity).getAbsolutePath());
            }
            // The radial preview takes the preview's height and width, the literal -1 pair, both
            // colors, the seek bar factor and the tile name at the spinner's position; for
            // example, position 1 picks the second entry of R.array.gradientTile.
            SharedLibUtils.setBackground(previewImage, SharedLibUtils.createRadialGradient(previewImage.getHeight(),
                    previewImage.getWidth(), -1, -1, startColorPanel.getColor(), endColorPanel.getColor(), factorSeekBar.getProgress(), owner.owner.getResources().getStringArray(R.array.gradientTile)[tileMode.getSelectedItemPosition()], mActivity));

            //rendo visibile layout fattore
            gradienteView.findViewById(R.id.settings_gradient_radial_layout).setVisibility(View.VISIBLE);
        } else {
            //ridisegno
            //controllo se uno sfondo
            if (!owner.owner.backgroundImage.equals("none")) {
                //lo imposto come background del layout
                if (owner.owner.backgroundImage.length() == 0)
                    //predefinito
                    SharedLibUtils.setBackgroundImage(previewLayout, SharedLibUtils.getWallpaperDrawable(mActivity, true));
                else
                    //impostato dall'utente
                    SharedLibUtils.setBackgroundImage(previewLayout, ZUtils.getSkinResources(owner.owner.backgroundImage, mActivity).getAbsolutePath());
            }
            // The linear vector runs from y=0 to half the preview height; for example, a 300 px
            // preview gets a gradient from 0 to 150. Setting the factor layout to GONE also
            // removes the space it takes.
            SharedLibUtils.setBackground(previewImage, SharedLibUtils.createLinearGradient(0, 0, 0,
                    previewImage.getHeight() / 2, startColorPanel.getColor(), endColorPanel.getColor(), owner.owner.getResources().getStringArray(R.array.gradientTile)[tileMode.getSelectedItemPosition()]));
            //rendo invisibile layout fattore
            gradienteView.findViewById(R.id.settings_gradient_radial_layout).setVisibility(View.GONE);
        }
    }
}

/*
 * Applies the color accepted in the end-color picker by writing it into the end panel and
 * redrawing the gradient preview. It reads the panels, radio group, seek bar and tile spinner held
 * by the GradientEndColorClickListener that opened the picker. Nothing is saved here; preferences
 * change only when OK is pressed in the gradient dialog.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

import zalvolin.android.zalarm.utils.SharedLibUtils;

import static zalvolin.android.zalarm.ClockActivity.mActivity;

/**
 * Listener dell'accettazione della notifica della scelta del colore terminale del gradiente.
 */
class EndColorPickedListener implements ColorPickerClickListener {
    final GradientEndColorClickListener owner;

    EndColorPickedListener(GradientEndColorClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        //fissato il nuovo colore, aggiorno l'anteprima
        owner.endColorPanel.setColor(selectedColor);
        // The panel is updated first, so getColor returns the new end color. The linear preview
        // runs vertically from y=0 to half the image height; for example, a 400 px tall preview
        // gets a gradient from 0 to 200.
        if (owner.typeRadioGroup.getCheckedRadioButtonId() == R.id.radioGradientLinear) {
            SharedLibUtils.setBackground(
                    owner.previewImage, SharedLibUtils.createLinearGradient(
                            0, 0, 0, owner.previewImage.getHeight() / 2, owner.startColorPanel.getColor(), owner.endColorPanel.getColor(),
                            owner.owner.owner.getResources().getStringArray(R.array.gradientTile)[owner.tileMode.getSelectedItemPosition()]));
        } else {
            // The radial preview gets the preview's height and width, the literal -1 pair, both
            // colors, the seek bar progress and the tile name at the spinner's position in
            // R.array.gradientTile.
            SharedLibUtils.setBackground(owner.previewImage, SharedLibUtils.createRadialGradient(owner.previewImage.getHeight(), owner.previewImage.getWidth(), -1, -1, owner.startColorPanel.getColor(), owner.endColorPanel.getColor(), owner.factorSeekBar.getProgress(), owner.owner.owner.getResources().getStringArray(R.array.gradientTile)[owner.tileMode.getSelectedItemPosition()], mActivity));
        }
    }
}

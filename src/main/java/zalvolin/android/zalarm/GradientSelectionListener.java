/*
 * Redraws the gradient preview whenever an item is picked in the spinner it is attached to, using
 * the current start and end panel colors. The radio group chooses between a linear and a radial
 * gradient. The radial form also takes the seek bar's progress and the activity. The tile mode
 * passed to either builder is a string looked up in the gradientTile resource array.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import zalvolin.android.zalarm.ui.ColorPanelView;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class GradientSelectionListener implements AdapterView.OnItemSelectedListener {
    final BackgroundOptionsClickListener owner;
    final RadioGroup gradientGroup;
    final ImageView previewImage;
    final ColorPanelView startColorPanel;
    final ColorPanelView endColorPanel;
    final SeekBar factorBar;
    final Spinner tileSpinner;

    GradientSelectionListener(BackgroundOptionsClickListener owner, RadioGroup gradientGroup, ImageView previewImage, ColorPanelView startColorPanel, ColorPanelView endColorPanel, SeekBar factorBar, Spinner tileSpinner) {
        this.owner = owner;
        this.gradientGroup = gradientGroup;
        this.previewImage = previewImage;
        this.startColorPanel = startColorPanel;
        this.endColorPanel = endColorPanel;
        this.factorBar = factorBar;
        this.tileSpinner = tileSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (gradientGroup.getCheckedRadioButtonId() == R.id.radioGradientLinear) {
            // The linear case indexes the tile array with the selected position itself. The
            // gradient runs vertically from the top to half the preview height; for example, a 300
            // px tall preview gives 0 to 150.
            SharedLibUtils.setBackground(previewImage, SharedLibUtils.createLinearGradient(0, 0, 0, previewImage.getHeight() / 2, startColorPanel.getColor(), endColorPanel.getColor(), owner.owner.getResources().getStringArray(R.array.gradientTile)[position]));
        } else {
            // The radial case reads the tile from tileSpinner's own selection. It passes the full
            // height and width, followed by -1 and -1 as the next two arguments.
            SharedLibUtils.setBackground(previewImage, SharedLibUtils.createRadialGradient(previewImage.getHeight(), previewImage.getWidth(), -1, -1, startColorPanel.getColor(), endColorPanel.getColor(), factorBar.getProgress(), owner.owner.getResources().getStringArray(R.array.gradientTile)[tileSpinner.getSelectedItemPosition()], ClockActivity.mActivity));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //vuoto volutamente
    }

}

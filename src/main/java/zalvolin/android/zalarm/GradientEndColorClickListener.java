/*
 * Opens a color picker for the gradient's end color when the end panel is tapped, starting from
 * the panel's current color. It stores the gradient dialog's widgets so that the picker's
 * listeners, which receive this object, can read and change them. EndColorPickedListener updates
 * the panel and the preview, while the selection and cancel listeners have empty bodies.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import zalvolin.android.zalarm.ui.ColorPanelView;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import static zalvolin.android.zalarm.ClockActivity.fullscreen;
import static zalvolin.android.zalarm.ClockActivity.mActivity;

/**
 * Listener dell'evento pressione sul pannello colori del colore terminale nel dialog di configurazione dello sfondo a gradiente.
 */
class GradientEndColorClickListener implements OnClickListener {
    /**
     * Reached as owner.owner by the picker listeners to get the activity's strings and resources.
     */
    final BackgroundOptionsClickListener owner;
    /**
     * The widgets are the same objects created in BackgroundOptionsClickListener, so changes made
     * through them show in the open gradient dialog.
     */
    final ColorPanelView endColorPanel;
    final RadioGroup typeRadioGroup;
    final ImageView previewImage;
    final ColorPanelView startColorPanel;
    final Spinner tileMode;
    final SeekBar factorSeekBar;

    GradientEndColorClickListener(BackgroundOptionsClickListener owner, ColorPanelView endColorPanel, RadioGroup typeRadioGroup, ImageView previewImage, ColorPanelView startColorPanel, Spinner tileMode, SeekBar factorSeekBar) {
        this.owner = owner;
        this.endColorPanel = endColorPanel;
        this.typeRadioGroup = typeRadioGroup;
        this.previewImage = previewImage;
        this.startColorPanel = startColorPanel;
        this.tileMode = tileMode;
        this.factorSeekBar = factorSeekBar;
    }

    /**
     * Each tap builds a new picker with the FLOWER wheel and density 12, shown through
     * SharedLibUtils with the activity's fullscreen flag. Nothing is stored until its OK button is
     * pressed.
     */
    @Override
    public void onClick(View v) {
        //colore FINALE
        SharedLibUtils.showDialog(ColorPickerDialogBuilder.with(mActivity)
                        .setTitle(owner.owner.getString(R.string.sceglicolore))
                        .initialColor(endColorPanel.getColor())
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new EndColorChangeListener(this))
                        .setPositiveButton(owner.owner.getString(R.string.ok), new EndColorPickedListener(this))
                        .setNegativeButton(owner.owner.getString(R.string.annulla), new EndColorCancelListener(this))
                        .build(), mActivity, fullscreen
        );
    }
}

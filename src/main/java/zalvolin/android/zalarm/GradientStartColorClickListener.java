/*
 * Opens a color picker for the gradient's start color when the start panel is tapped, starting
 * from the panel's current color. It stores the gradient dialog's widgets so that the picker's
 * listeners, which receive this object, can read and change them. StartColorPickedListener updates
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
 * Listener dell'evento pressione sul pannello colori del colore iniziale nel dialog di configurazione dello sfondo a gradiente.
 */
class GradientStartColorClickListener implements OnClickListener {
    /**
     * Reached as owner.owner by the picker listeners to get the activity's strings and resources.
     */
    final BackgroundOptionsClickListener owner;
    /**
     * The widgets are the same objects created in BackgroundOptionsClickListener, so changes made
     * through them show in the open gradient dialog.
     */
    final ColorPanelView startColorPanel;
    final RadioGroup typeRadioGroup;
    final ImageView previewImage;
    final ColorPanelView endColorPanel;
    final Spinner tileMode;
    final SeekBar factorSeekBar;

    GradientStartColorClickListener(BackgroundOptionsClickListener owner, ColorPanelView startColorPanel, RadioGroup typeRadioGroup, ImageView previewImage, ColorPanelView endColorPanel, Spinner tileMode, SeekBar factorSeekBar) {
        this.owner = owner;
        this.startColorPanel = startColorPanel;
        this.typeRadioGroup = typeRadioGroup;
        this.previewImage = previewImage;
        this.endColorPanel = endColorPanel;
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
        //colore iniziale
        SharedLibUtils.showDialog(ColorPickerDialogBuilder.with(mActivity)
                        .setTitle(owner.owner.getString(R.string.sceglicolore))
                        .initialColor(startColorPanel.getColor())
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new StartColorChangeListener(this))
                        .setPositiveButton(owner.owner.getString(R.string.ok), new StartColorPickedListener(this))
                        .setNegativeButton(owner.owner.getString(R.string.annulla), new StartColorCancelListener(this))
                        .build(), mActivity, fullscreen
        );
    }
}

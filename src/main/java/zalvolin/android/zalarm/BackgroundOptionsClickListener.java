/*
 * Handles a tap on the skin dialog's background options button by reading the saved background
 * kind from preferences and opening one of two editors. Kind 1 opens a single-color picker, kind 2
 * opens a gradient editor, and any other value opens nothing. The gradient editor inflates a
 * layout, seeds its radio group, two color panels, factor seek bar and tile spinner from saved
 * preferences, and hands the same widget references to a set of listeners that redraw the preview
 * image when one of them changes. Those listeners reach strings and resources through this
 * object's owner field. It relies on the static ClockActivity fields mActivity, skinDialog and
 * fullscreen being set before a tap.
 */
package zalvolin.android.zalarm;

import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.ui.ColorPanelView;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import zalvolin.android.zalarm.utils.SystemUiFlags;

import static zalvolin.android.zalarm.ClockActivity.fullscreen;
import static zalvolin.android.zalarm.ClockActivity.mActivity;
import static zalvolin.android.zalarm.ClockActivity.skinDialog;

/**
 * Listener dell'evento pressione sul bottone opzioni sfondo del dialog di configurazione dello skin.
 */
class BackgroundOptionsClickListener implements OnClickListener {
    /**
     * Activity used for getString and getResources; the nested listeners reach it as owner.owner.
     */
    final ClockActivity owner;

    BackgroundOptionsClickListener(ClockActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The kind defaults to 1, so a user with no saved kind gets the color picker; the stored
        // value must be an Integer or the cast throws.
        switch ((Integer) PreferencesHelper.getInstance(mActivity).get("themeBackgroundSelected", 1)) {
            // The picker starts from themeBackgroundColor1, falling back to opaqueBlack. Only the
            // OK listener stores anything, because the selection and cancel listeners have empty
            // bodies.
            case 1:
                //colore
                SharedLibUtils.showDialog(ColorPickerDialogBuilder.with(mActivity)
                                .setTitle(owner.getString(R.string.sceglicoloresfondo))
                                .initialColor((Integer) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor1", ContextCompat.getColor(mActivity, R.color.opaqueBlack)))
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new ColorChangeListener2(this))
                                .setPositiveButton(owner.getString(R.string.ok), new ColorPickedListener(this))
                                .setNegativeButton(owner.getString(R.string.annulla), new DialogCancelListener(this))
                                .build(), mActivity, fullscreen
                );
                break;
            case 2:
                //gradiente
                final AlertDialog.Builder builderGradienti = new AlertDialog.Builder(mActivity, R.style.ActivityDialog);
                builderGradienti.setTitle(R.string.impostagradiente);

                LayoutInflater inflater = mActivity.getLayoutInflater();
                // Inflated with no parent and without attaching, because the view becomes the
                // dialog content through setView further down.
                final View gradienteView = inflater.inflate(R.layout.dialog_skin_gradiente, null, false);
                final RelativeLayout previewLayout = (RelativeLayout) gradienteView.findViewById(R.id.settings_gradient_preview_layout);
                //trovo l'ImageView usata come anteprima
                final ImageView previewImage = (ImageView) gradienteView.findViewById(R.id.settings_gradient_preview);
                //trovo quale e' il tipo di gradiente selezionato e recupero gli ultimi valori selezionati
                final int gradienteSelezionato = (Integer) PreferencesHelper.getInstance(mActivity).get("themeGradientType", 0);
                final RadioGroup typeRadioGroup = (RadioGroup) gradienteView.findViewById(R.id.skinGradientRadio);
                final ColorPanelView startColorPanel = (ColorPanelView) gradienteView.findViewById(R.id.start_color_panel);
                final ColorPanelView endColorPanel = (ColorPanelView) gradienteView.findViewById(R.id.end_color_panel);
                final SeekBar factorSeekBar = (SeekBar) gradienteView.findViewById(R.id.settings_gradient_seek);
                //recupero gli ultimi valori di configurazione
                String savedTile = (String) PreferencesHelper.getInstance(mActivity).get("themeGradientTile", SystemUiFlags.tileModeName);

                //seekbar per la selezione del fattore del gradiente radiale
                final Spinner tileMode = (Spinner) gradienteView.findViewById(R.id.settings_gradient_tile_spinner);
                SharedLibUtils.tintSeekBar(mActivity, factorSeekBar);
                //seleziono il tipo di gradiente salvato
                if (gradienteSelezionato == 0) {
                    //lineare
                    gradienteView.findViewById(R.id.settings_gradient_radial_layout).setVisibility(View.GONE);
                    // The button is checked before the checked-change listener is attached, so
                    // restoring the saved type does not trigger a redraw.
                    typeRadioGroup.check(R.id.radioGradientLinear);
                } else {
                    // In the radial case the factor layout keeps the visibility it was inflated
                    // with.
                    typeRadioGroup.check(R.id.radioGradientRadial);
                }

                //impostazione delle azioni
                typeRadioGroup.setOnCheckedChangeListener(new GradientTypeChangeListener(this, previewLayout, previewImage,
                        startColorPanel, endColorPanel, factorSeekBar, tileMode, gradienteView));
                // The start color uses the same key as the single-color mode, so both modes share
                // it; the fallback is gradientStart.
                startColorPanel.setColor((Integer) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor1", ContextCompat.getColor(mActivity, R.color.gradientStart)));
                startColorPanel.setOnClickListener(new GradientStartColorClickListener(this, startColorPanel, typeRadioGroup,
                        previewImage, endColorPanel, tileMode, factorSeekBar));

                //end
                endColorPanel.setColor((Integer) PreferencesHelper.getInstance(mActivity).get("themeBackgroundColor2", ContextCompat.getColor(mActivity, R.color.gradientEnd)));
                endColorPanel.setOnClickListener(new GradientEndColorClickListener(this, endColorPanel, typeRadioGroup,
                        previewImage, startColorPanel, tileMode, factorSeekBar));

                //factor
                factorSeekBar.setProgress((Integer) PreferencesHelper.getInstance(mActivity).get("themeGradientFactor", 50));
                factorSeekBar.setOnSeekBarChangeListener(new GradientSeekBarListener(this, previewImage, startColorPanel, endColorPanel, factorSeekBar, tileMode)
                );

                //listener per il click su OK
                builderGradienti.setPositiveButton(R.string.ok, new GradientSaveClickListener(this, typeRadioGroup, factorSeekBar, tileMode, startColorPanel, endColorPanel
                ));

                // Cancel has no listener, so the dialog closes and no preference is written.
                builderGradienti.setNegativeButton(R.string.annulla, null);

                ViewTreeObserver vto = previewImage.getViewTreeObserver();
                // The preview's width and height are 0 until layout, and the gradients are sized
                // from them, so the first drawing is left to a pre-draw callback.
                vto.addOnPreDrawListener(new PreviewPreDrawListener(this, previewImage, typeRadioGroup, startColorPanel, endColorPanel, tileMode, factorSeekBar, previewLayout));

                // Any exception while setting up the spinner is logged and reported, and the
                // dialog is still shown with the other widgets set up. The adapter's context comes
                // from skinDialog.
                try {
			/*
			SETUP TILE: trovo il tipo di tiling da utilizzare
			 */
                    ArrayAdapter<String> myAdapter = new ArrayAdapter<>(skinDialog.getContext(), R.layout.support_simple_spinner_dropdown_item, owner.getResources().getStringArray(R.array.gradientTile));
                    tileMode.setAdapter(myAdapter);
                    // Spinner positions must follow the order of R.array.gradientTile, because the
                    // listeners index that array by the selected position. MIRROR maps to 1 and
                    // REPEAT to 2; any other saved name keeps the adapter's initial selection.
                    if (savedTile.equals(Shader.TileMode.MIRROR.toString())) {
                        tileMode.setSelection(1, true);
                    } else if (savedTile.equals(Shader.TileMode.REPEAT.toString())) {
                        tileMode.setSelection(2, true);
                    }

                    //associo il listener per il cambio del TILE
                    tileMode.setOnItemSelectedListener(new GradientSelectionListener(this, typeRadioGroup, previewImage, startColorPanel, endColorPanel, factorSeekBar, tileMode));
                } catch (Exception e) {
                    AppUtils.logError("WAD-ClockActivity", "eccezzione ", e);
                    CrashReporter.logException(e);
                }

                builderGradienti.setView(gradienteView);
                // Shown through SharedLibUtils with the activity's fullscreen flag, like every
                // other dialog opened here.
                SharedLibUtils.showDialog(builderGradienti.create(), mActivity, fullscreen);
                break;
            default:
                break;
        }
    }
}

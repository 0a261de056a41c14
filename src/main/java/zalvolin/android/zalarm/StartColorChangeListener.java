package zalvolin.android.zalarm;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Listener del cambiamento del colore iniziale nella configurazione dello sfondo a gradiente.
 */
class StartColorChangeListener implements OnColorSelectedListener {
    final GradientStartColorClickListener owner;

    StartColorChangeListener(GradientStartColorClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int color) {
    }
}

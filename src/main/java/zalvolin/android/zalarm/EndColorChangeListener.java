package zalvolin.android.zalarm;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Listener del cambiamento del colore terminale nella configurazione dello sfondo a gradiente.
 */
class EndColorChangeListener implements OnColorSelectedListener {
    final GradientEndColorClickListener owner;

    EndColorChangeListener(GradientEndColorClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int color) {
    }
}

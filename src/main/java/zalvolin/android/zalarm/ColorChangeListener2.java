/*
 * Receives each live color change from the single background color picker and ignores it; only the
 * OK button's listener stores a color.
 */
package zalvolin.android.zalarm;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Listener del cambiamento del colore di sfondo.
 */
class ColorChangeListener2 implements OnColorSelectedListener {
    final BackgroundOptionsClickListener owner;

    ColorChangeListener2(BackgroundOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int color) {
    }
}

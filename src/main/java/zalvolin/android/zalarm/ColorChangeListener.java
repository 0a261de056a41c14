/*
 * Receives each colour picked on the wheel but acts on none of them; the colour is saved only by
 * the positive button.
 */
package zalvolin.android.zalarm;

import com.flask.colorpicker.OnColorSelectedListener;

class ColorChangeListener implements OnColorSelectedListener {
    final ColorPickerClickListener listener;

    ColorChangeListener(ColorPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColorSelected(int selectedColor) {

    }
}

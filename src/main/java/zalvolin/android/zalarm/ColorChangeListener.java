package zalvolin.android.zalarm;

import com.c.a.g;

/**
 * Live colour changes are ignored; only OK saves.
 */
class ColorChangeListener implements g {
    final ColorPickerClickListener listener;

    ColorChangeListener(ColorPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void z(int selectedColor) {

    }
}

// Stand-in for the QuadFlask colour picker com.flask.colorpicker (no registry serves it): told of each colour the user touches.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}

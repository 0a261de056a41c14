/*
 * View whose whole canvas is painted in a single color, black until setColor is called.
 */
package zalvolin.android.zalarm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Panel filled with one color, used as the color button of the skin editor.
 */
public class ColorPanelView extends View {

    private int color = Color.BLACK;

    public ColorPanelView(Context context) {
        super(context);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the entire canvas, so padding and background do not show.
        canvas.drawColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Invalidating schedules a redraw, so the new color appears on the next frame.
        invalidate();
    }
}

/*
 * A TextView that always reports itself as focused and passes focus and window-focus changes on to
 * TextView only when focus is gained, so a loss of focus never reaches it. TextView behavior that
 * depends on focus, such as marquee scrolling of long text, therefore keeps running while another
 * view holds focus.
 */
package zalvolin.android.zalarm.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextScrolling extends TextView {
	
	
    public TextScrolling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextScrolling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextScrolling(Context context) {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if(focused)
            super.onWindowFocusChanged(focused);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}

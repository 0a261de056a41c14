package zalvolin.android.zalarm.ui.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of the app's number dialogs (layout number_picker_dialog).
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package zalvolin.android.zalarm.ui.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The number picker of the app's number dialogs (layout number_picker_dialog). The platform picker
 * takes no negative minimum, so its wheel holds 0..(max - min) and this view sets and reads the
 * caller's min..max on it; set the minimum before the maximum.
 */
public class NumberPicker extends FrameLayout {

    private final android.widget.NumberPicker wheel;
    /**
     * Offset between the wheel index and the caller's value; 0 until setMinValue.
     */
    private int min;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        wheel = new android.widget.NumberPicker(context);
        addView(wheel);
    }

    public void setMinValue(int minValue) {
        min = minValue;
    }

    public void setMaxValue(int maxValue) {
        // maxValue must be at least min. With min -5 and max 5 there are 11 labels, "-5" to "5",
        // on wheel indexes 0 to 10.
        String[] values = new String[maxValue - min + 1];
        for (int i = 0; i < values.length; i++) values[i] = "" + (min + i);
        // Old labels are cleared before the range changes, so the wheel is never left with a label
        // array shorter than its range.
        wheel.setDisplayedValues(null);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
    }

    public void setValue(int value) {
        wheel.setValue(value - min);
    }

    public int getValue() {
        return wheel.getValue() + min;
    }
}

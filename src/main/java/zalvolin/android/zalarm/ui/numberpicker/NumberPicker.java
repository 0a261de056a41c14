package zalvolin.android.zalarm.ui.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of the app's number dialogs (layout number_picker_dialog). The platform picker
 * takes no negative minimum, so the caller's min..max is shown on its 0..(max - min); set the
 * minimum before the maximum.
 */
public class NumberPicker extends android.widget.NumberPicker {

    private int min;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMinValue(int minValue) {
        min = minValue;
    }

    @Override
    public void setMaxValue(int maxValue) {
        String[] values = new String[maxValue - min + 1];
        for (int i = 0; i < values.length; i++) values[i] = "" + (min + i);
        setDisplayedValues(null);
        super.setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    @Override
    public int getMinValue() {
        return super.getMinValue() + min;
    }

    @Override
    public int getMaxValue() {
        return super.getMaxValue() + min;
    }

    @Override
    public void setValue(int value) {
        super.setValue(value - min);
    }

    @Override
    public int getValue() {
        return super.getValue() + min;
    }
}

// Stand-in for the time picker of the "datetimepicker" library (no registry serves it): the picking view, here holding a framework TimePicker.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout {

    final TimePicker timePicker;

    RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode, final boolean vibrate) {
        super(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourMode);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (vibrate) performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
        });
        addView(timePicker);
    }

    int getHours() {
        return timePicker.getCurrentHour();
    }

    int getMinutes() {
        return timePicker.getCurrentMinute();
    }
}

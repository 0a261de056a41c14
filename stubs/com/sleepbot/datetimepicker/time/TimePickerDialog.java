// Stand-in for the time picker of the "datetimepicker" library (no registry serves it): a dialog fragment to pick hour and minute
// and its OnTimeSetListener.
package com.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {

    /** Told of the time the user confirms. */
    public interface OnTimeSetListener {
        /** Called with the hour of day (0-23) and minute the user confirmed. */
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener callback;
    private RadialPickerLayout picker;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putInt("hour_of_day", hourOfDay);
        args.putInt("minute", minute);
        args.putBoolean("is_24_hour_view", is24HourMode);
        args.putBoolean("vibrate", vibrate);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        picker = new RadialPickerLayout(getActivity(), state.getInt("hour_of_day"), state.getInt("minute"),
                state.getBoolean("is_24_hour_view"), getArguments().getBoolean("vibrate"));
        // A framework AlertDialog with OK and Cancel buttons around a TimePicker, unlike the
        // library's dialog, whose layout draws a radial clock face.
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.timePicker.clearFocus();
                        if (callback != null) callback.onTimeSet(picker, picker.getHours(), picker.getMinutes());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (picker != null) {
            outState.putInt("hour_of_day", picker.getHours());
            outState.putInt("minute", picker.getMinutes());
            outState.putBoolean("is_24_hour_view", picker.timePicker.is24HourView());
        }
    }
}

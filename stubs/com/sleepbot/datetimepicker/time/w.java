// Stand-in for the time picker of the "datetimepicker" library (no registry serves it): its OnTimeSetListener, under its obfuscated name w.
package com.sleepbot.datetimepicker.time;

public interface w {
    /** Called with the hour of day (0-23) and minute the user confirmed. */
    void a(RadialPickerLayout view, int hourOfDay, int minute);
}

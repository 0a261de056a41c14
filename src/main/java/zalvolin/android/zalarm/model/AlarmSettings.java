/*
 * Plain holder for tone, snooze minutes, a delay text defaulting to "0", repeat days and a note.
 */
package zalvolin.android.zalarm.model;

public class AlarmSettings {
	public String toneName = "";
	public int snoozeMinutes = 0;
	public String delay = "0";
	public String tone = "";
	public String repeatDays = "";
	public String note = "";
}

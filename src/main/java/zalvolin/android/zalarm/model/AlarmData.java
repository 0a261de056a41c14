/*
 * Plain holder for one alarm's name, date, label, tone, text and two ids; position starts at -1.
 */
package zalvolin.android.zalarm.model;

public class AlarmData {
	public String name = "";
	public String date = "";
	public String label = "";
	public String tone = "";
	public int position = -1;
	public String text = "";
	public int repetitionId = 0;
	public int profileId = 0;
}

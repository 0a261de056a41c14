package zalvolin.android.zalarm.model;

/**
 * Simple key, extra, note and uri holder; all start empty.
 */
public class LabelEntry {
	public LabelEntry(){
		this.key = ""; this.extra = "";
	}
	public String key = "";
	public String extra = "";
	public String note = "";
	public String uri = "";
}

package zalvolin.android.zalarm.model;

import java.util.ArrayList;

/**
 * Groups LabelPair items and names under one title.
 */
public class MediaGroup {
	public int repetitionId = 0;
	public String title = "";
	public boolean enabled = false;
	public String description = "";
	public ArrayList<LabelPair> items = new ArrayList<LabelPair>();
	public ArrayList<String> names = new ArrayList<String>();
	public boolean selected = false;
}

/*
 * Mutable holder for a list row: title and description text, position and a selection flag.
 */
package zalvolin.android.zalarm.model;

public class ItemEntry  {

	public String title="";

	public String description="";

	public int position=0;

	public boolean selected=false;
	
	

	
	
}

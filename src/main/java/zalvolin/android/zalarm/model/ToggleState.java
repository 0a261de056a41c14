/*
 * Mutable pair of an on/off flag, false at start, and an integer level that defaults to zero.
 */
package zalvolin.android.zalarm.model;

public class ToggleState {

	public boolean enabled=false;

	public int level;

	public ToggleState()  {
		
	}	


	
}

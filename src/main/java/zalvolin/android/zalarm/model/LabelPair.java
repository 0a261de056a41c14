/*
 * Mutable name and value strings, both empty until assigned, with no behavior of their own.
 */
package zalvolin.android.zalarm.model;

public class LabelPair {

	public String name="";
	public String value="";
	
	public LabelPair() {

	
	}
}

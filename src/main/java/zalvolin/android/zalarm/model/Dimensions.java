package zalvolin.android.zalarm.model;

/**
 * Width and height pair.
 */
public class Dimensions {
	public int width;
	public int height;
}

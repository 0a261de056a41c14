/*
 * Holds a Path, created empty for each instance, along with a radius and a width.
 */
package zalvolin.android.zalarm.model;

import android.graphics.Path;

public class PathShape {
	public int radius;
	public int width;
	public Path path = new Path();
}

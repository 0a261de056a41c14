/*
 * Pairs a fill Paint and a stroke Paint with an x/y offset.
 */
package zalvolin.android.zalarm.model;

import android.graphics.Paint;

public class PaintHolder 
{

	public Paint fillPaint;
		public Paint strokePaint;
		public int offsetX = 0;
		public int offsetY = 0;
		
}

/*
 * Keeps itself square: after the normal measure pass it sets its height equal to its measured
 * width, so the width decides the size and any different height from the parent is overridden.
 */
package zalvolin.android.zalarm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}
	
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);					
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

}

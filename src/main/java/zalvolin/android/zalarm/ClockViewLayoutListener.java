/*
 * Redraws the gradient under the clock once after the clock view changes layout, then removes
 * itself. The widths and heights arrays are the same array objects the creator passed in, not
 * copies.
 */
package zalvolin.android.zalarm;

import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;

class ClockViewLayoutListener implements View.OnLayoutChangeListener
{
	final ClockActivity activity;

	final int[] widths;
	final int[] heights;

	ClockViewLayoutListener( ClockActivity activity, int[] widths, int[] heights )
	{
		this.activity = activity;
		this.widths = widths;
		this.heights = heights;
	}


	public void onLayoutChange( View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom ) {
		AppUtils.logDebug( "WAD-ClockActivity", "chiamo redraw su clockview 2" );
		activity.updateGradientUnderClock( widths, heights );
		// The listener is removed from activity.clockView, so it detaches itself only when it is
		// registered on that view.
		activity.clockView.removeOnLayoutChangeListener( this );
	}
}

/*
 * Redraws the gradient under the clock once before the next draw, using the shared widths and
 * heights arrays, then unregisters from its ViewTreeObserver.
 */
package zalvolin.android.zalarm;

import android.view.ViewTreeObserver;

import zalvolin.android.zalarm.log.AppUtils;

class ClockViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final ClockActivity activity;

	final int[] widths;
	final int[] heights;

	final ViewTreeObserver observer;

	ClockViewPreDrawListener( ClockActivity activity, int[] widths, int[] heights, ViewTreeObserver observer )
	{
		this.activity = activity;
		this.widths = widths;
		this.heights = heights;
		this.observer = observer;
	}


	public boolean onPreDraw() {
		AppUtils.logDebug( "WAD-ClockActivity", "chiamo redraw su clockview" );
		activity.updateGradientUnderClock( widths, heights );

		// Removing a listener from a dead observer throws, which is why isAlive is checked first.
		if( observer.isAlive() ) {
			observer.removeOnPreDrawListener( this );
		}
		// Returning true lets the frame proceed, now including the gradient.
		return true;
	}
}

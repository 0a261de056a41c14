/*
 * Redraws the gradient under the clock once, just before the alarm info area is drawn, and then
 * unregisters itself from the ViewTreeObserver it was given.
 */
package zalvolin.android.zalarm;

import android.view.ViewTreeObserver;

import zalvolin.android.zalarm.log.AppUtils;

class AlarmInfoPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final ClockActivity activity;

	final ViewTreeObserver observer;

	AlarmInfoPreDrawListener( ClockActivity activity, ViewTreeObserver observer )
	{
		this.activity = activity;
		this.observer = observer;
	}


	public boolean onPreDraw() {
		AppUtils.logDebug( "WAD-ClockActivity", "chiamo redraw su alarminfolayout" );
		activity.updateGradientUnderClock( null, null );

		// A ViewTreeObserver that is no longer alive throws on removal, so removal is skipped in
		// that case.
		if( observer.isAlive() ) {
			observer.removeOnPreDrawListener( this );
		}
		// Returning true lets the current frame draw, and it already includes the updated
		// gradient.
		return true;
	}
}

/*
 * Redraws the gradient under the clock once, after the alarm info layout changes, and then
 * unregisters itself. Passing null sizes leaves the measurement to updateGradientUnderClock.
 */
package zalvolin.android.zalarm;

import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;

class AlarmInfoLayoutListener implements View.OnLayoutChangeListener
{
	final ClockActivity activity;

	AlarmInfoLayoutListener( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void onLayoutChange( View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom ) {
		AppUtils.logDebug( "WAD-ClockActivity", "chiamo redraw su alarminfolayout 2" );
		activity.updateGradientUnderClock( null, null );
		// The listener is removed from alarmInfoLayout specifically, so it only detaches itself if
		// it was registered on that view.
		activity.findViewById( R.id.alarmInfoLayout ).removeOnLayoutChangeListener( this );
	}
}

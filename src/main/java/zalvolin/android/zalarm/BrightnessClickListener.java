/*
 * When the screen is not dimmed, a tap sets the dim level to 0. When it is already dimmed, the tap
 * does nothing.
 */
package zalvolin.android.zalarm;

import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;

class BrightnessClickListener implements View.OnClickListener
{
	final ClockActivity activity;

	BrightnessClickListener( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void onClick( View v ) {
		AppUtils.logDebug( "WAD-ClockActivity", "refreshBrightness con screenDimmed " + activity.dimmed );
		if( !activity.dimmed ) {
			activity.setDimLevel( 0f );
		}
	}
}

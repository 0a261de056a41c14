package zalvolin.android.zalarm;

import android.content.DialogInterface;

import zalvolin.android.zalarm.log.AppUtils;
import app.diagnostics.CrashReporter;

/**
 * Stops the pending voice progress ticks and closes the dialog whose button was pressed, without
 * starting a new recognition.
 */
class StopDialogClickListener implements DialogInterface.OnClickListener
{
	final ClockActivity activity;

	StopDialogClickListener( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void onClick( DialogInterface dialog, int which ) {
		try {
			// The ticks are removed before dismissing, and a failure here is logged and reported
			// but does not stop the dismissal.
			activity.handler.removeCallbacks( activity.progressTicker );
		} catch( Exception e ) {
			AppUtils.logError( "WAD-ClockActivity", "eccezzione", e );
			CrashReporter.logException( e );
		}
		dialog.dismiss();
	}
}

package zalvolin.android.zalarm;

import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import app.diagnostics.CrashReporter;

/**
 * Cancels the pending voice progress ticks, starts voice recognition again and dismisses the note
 * dialog.
 */
class StopAlarmClickListener implements View.OnClickListener
{
	final ClockActivity activity;

	StopAlarmClickListener( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void onClick( View v ) {
		try {
			// The ticks are removed first, so that a pending tick cannot run after the dialog
			// closes. A failure here is logged and reported, and the rest of the method still
			// runs.
			activity.handler.removeCallbacks( activity.progressTicker );
		} catch( Exception e ) {
			AppUtils.logError( "WAD-ClockActivity", "eccezzione", e );
			CrashReporter.logException( e );
		}
		SharedLibUtils.startVoiceRecognition( ClockActivity.mActivity );
		activity.noteDialog.dismiss();
	}
}

package zalvolin.android.zalarm;

import android.widget.ProgressBar;

/**
 * A one-second countdown for the voice dialog. Each run adds 1 to the progress bar and schedules
 * progressTicker again, until the bar has reached 5. The next run after that creates the alarm
 * from the voice input and closes the dialog.
 */
class VoiceProgressRunnable implements Runnable
{
	final ClockActivity activity;

	VoiceProgressRunnable( ClockActivity activity )
	{
		this.activity = activity;
	}


	public void run() {
		// noteDialog must be non-null here. The null check further down only guards the dismissal.
		ProgressBar progressBar = (ProgressBar) activity.noteDialog.findViewById( R.id.progressBarVoice );
		int progressStatus = progressBar.getProgress();
		// Example: starting from 0, five runs raise the bar to 5, and the sixth run takes the else
		// branch.
		if( progressStatus < 5 ) {
			++progressStatus;
			progressBar.setProgress( progressStatus );
			activity.handler.postDelayed( activity.progressTicker, 1000 );
		} else {
			// The alarm is created before the dialog is dismissed.
			activity.createAlarmFromVoice();
			try {
				if( activity.noteDialog != null && activity.noteDialog.isShowing() ) {
					activity.noteDialog.dismiss();
				}
			} catch( Exception e ) {
				// nothing to do
			}
		}
	}
}

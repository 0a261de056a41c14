/*
 * Runs when the moving-buttons dialog is cancelled and does what the math dialog's cancel does: it
 * resets the host's flags, restarts voice recognition when needed and sends message 25 to the
 * service.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;

class MovingButtonsCancelListener implements DialogInterface.OnCancelListener
{
	final AlarmActivityTabHost host;


	MovingButtonsCancelListener( AlarmActivityTabHost host )
	{
		this.host = host;
	}


	public void onCancel( DialogInterface dialog ) {
		host.videoStopped = false;
		AppUtils.logDebug( "WAD-AlarmActivityTabHost", "video_stopvero a false" );
		host.stopDialogOpen = false;
		// && binds tighter than ||: a stop phrase alone restarts voice recognition, while a snooze
		// phrase also needs the video view to be visible.
		if( !host.vocalSnoozeText.equals( "" ) && host.videoView != null
				&& host.videoView.getVisibility() == View.VISIBLE || !host.vocalStopText.equals( "" ) ) {
			host.startVoiceRequest( getClass().getPackage().getName() );
		}
		host.sendToService( Message.obtain( null, 25 ), false );
	}
}

/*
 * Waits half a second on a background thread, then attaches the activity's dimClickListener to the
 * image view on the UI thread. This delays when taps begin to take effect.
 */
package zalvolin.android.zalarm;

import android.os.AsyncTask;
import android.widget.ImageView;

class DelayedClickEnableTask extends AsyncTask<Void,Void,Void>
{
	final ClockActivity activity;
	final ImageView imageView;

	DelayedClickEnableTask( ClockActivity activity, ImageView imageView )
	{
		this.activity = activity;
		this.imageView = imageView;
	}


	protected Void doInBackground( Void... params ) {
		try {
			Thread.sleep( 500 );
		} catch( InterruptedException e ) {
			//nothing to do
		}
		return null;
	}

	protected void onPostExecute( Void v ) {
		// The current dimClickListener is read at this point, not when the task was created.
		imageView.setOnClickListener( activity.dimClickListener );
	}
}

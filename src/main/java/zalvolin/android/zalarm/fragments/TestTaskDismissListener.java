/*
 * Cancels the running feed check when the URL dialog closes; errors, such as when no check was
 * ever started, are ignored.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

final class TestTaskDismissListener implements DialogInterface.OnDismissListener{

	@Override
	public void onDismiss(DialogInterface dialog) {
		try{
			FeedRssFragment.verifyTask.cancel(true);
		}catch(Exception e){

		}
	}

}

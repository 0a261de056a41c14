/*
 * Closes the URL dialog and cancels any running feed check; a failure from cancel, such as when no
 * check was ever started, is ignored.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

final class CancelTestClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		FeedRssFragment.dialog.dismiss();
		try{
			FeedRssFragment.verifyTask.cancel(true);
		}catch(Exception e){
			
		}
		
	}

}

/*
 * Checks in the background that a URL yields a readable feed, then reports on the URL dialog.
 * Success enables its positive button. Failure enables again the negative button that
 * ValidateUrlClickListener disabled, and shows a toast.
 */
package zalvolin.android.zalarm.fragments;

import app.diagnostics.CrashReporter;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ParseException;
import android.os.AsyncTask;
import android.widget.Toast;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.rss.FeedReader;

class FeedTestTask extends AsyncTask<String, Integer, Boolean>{

	private final Activity activity;

	FeedTestTask(Activity a){
		this.activity=a;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		return checkFeed(urls);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
	@Override
	protected void onProgressUpdate(Integer[] urls) {
		updateProgress(urls);
	}

	protected Boolean checkFeed(String... urls){
		AppUtils.logDebug("WAD-FeedRSSProfile", "rssTestTask su " + urls.length + " urls e primo " + urls[0]);
		try {
			FeedReader reader_test = new FeedReader(urls[0]);
			try {
				// A feed counts as valid only if it has at least one item and the task was not
				// cancelled in the meantime; a ParseException yields false silently.
				if (reader_test.getItems().size()>0&&!isCancelled()){
					return true;
				}
			} catch (ParseException e) {

			}
		} catch (Exception e) {
			// Any other failure, whether building the reader or fetching, is logged and reported,
			// and the method then returns false.
			AppUtils.logError("WAD-FeedRSSProfile", "exception", e);
			CrashReporter.logException(e);
		}

		return false;

	}

	/**
	 * No progress is ever published, so this does nothing.
	 */
	protected void updateProgress(Integer... p){

	}

	protected void showResult(Boolean result){
		AppUtils.logDebug("WAD-FeedRSSProfile", "rssTestTask onPostExecute con "+result+" e cancelled "+isCancelled());
		// Cancellation comes from the dialog's dismiss and cancel handlers, so no button is
		// touched once the task is cancelled.
		if (!isCancelled()){

			if (result){
				FeedRssFragment.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}else {

				FeedRssFragment.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
				Toast.makeText(this.activity.getApplicationContext(), R.string.urlnonvalidooretenondisponibile, Toast.LENGTH_LONG).show();

			}
		}

	}

}

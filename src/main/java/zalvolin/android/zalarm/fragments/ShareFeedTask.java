/*
 * Posts a shared feed's details to a remote endpoint off the UI thread, then tells the user by
 * toast whether the send succeeded. The parameter map is built by AddFeedOkListener.
 */
package zalvolin.android.zalarm.fragments;

import app.diagnostics.CrashReporter;

import android.net.ParseException;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.HttpLibrary;

class ShareFeedTask extends AsyncTask<Void, Void, String>{
	final AddFeedOkListener parent;
	final Map params;

	ShareFeedTask(AddFeedOkListener a, Map params2){
		this.parent=a;
		this.params = params2;
	}

	@Override
	protected String doInBackground(Void... params) {
		return postFeed(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showSendResult(result);
	}

	protected String postFeed(Void... params){

		String out=null;
		try {

			// The Void arguments are unused; the request is built from the map given at
			// construction.
			out = HttpLibrary.postRequest("https://api.example/app/feedrss.php", this.params, null, 200, null, null, 0, 20000);

		} catch (MalformedURLException e) {
			AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
			out=null;
		} catch (SocketException e) {
			CrashReporter.logException(e);
			out=null;
		}catch (UnknownHostException e){
			//sito non raggiugibile
		} catch (ParseException e) {
			AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
			out=null;
		} catch (IOException e) {
			//sito non raggiugibile
		} catch (Exception e) {
			AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
			CrashReporter.logException(e);
			out=null;
		}
		// out starts as null, so every caught failure returns null, including the unreachable-host
		// and IO cases that log nothing.
		return out;

	}

	protected void showSendResult(String result){

		// Any non-null reply, even an empty one, counts as success; null means the post failed.
		if (result==null){
			Toast.makeText(this.parent.parent.activity.getApplicationContext(), R.string.erroreduranteinviofeed, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this.parent.parent.activity.getApplicationContext(), R.string.feedcondivisoconsuccesso, Toast.LENGTH_SHORT).show();
		}

	}

}

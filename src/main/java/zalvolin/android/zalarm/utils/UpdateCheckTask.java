/*
 * In the background, asks a remote update page whether there is news for this build, sending the
 * app's version code and the device language. On the UI thread, it shows a market dialog built
 * from the returned HTML when the reply is non-empty. Any failure leaves the result null, so no
 * dialog appears.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Locale;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

final class UpdateCheckTask extends AsyncTask<Void, Void, String> {

	final Activity activity;
	
	UpdateCheckTask(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String content = null;
		try {
			// The query carries the version code and the default locale's language code.
			content = HttpLibrary.fetchPage("https://service.example/app/update.php?avc=" + AppUtils.getVersionCode(activity.getApplicationContext()) +
					"&lang=" + Locale.getDefault().getLanguage());
		} catch(ConnectException c) {
			;
		} catch (MalformedURLException e) {
			AppUtils.logError("WAD-SharedLib", "eccezzione", e);
			CrashReporter.logException(e);
		} catch(SocketException e) {
			AppUtils.logError("WAD-SharedLib", "eccezzione", e);
			CrashReporter.logException(e);
		} catch (UnknownHostException u) {
			AppUtils.logError("WAD-SharedLib", "eccezzione", u);
		} catch (IOException e) {
			AppUtils.logError("WAD-SharedLib", "eccezzione", e);
		} catch (Exception e) {
			AppUtils.logError("WAD-SharedLib", "eccezzione", e);
			CrashReporter.logException(e);
		}
		return content;
	}
	
	@Override
	protected void onPostExecute(String result) {
		AppUtils.logDebug("WAD-SharedLib", "checkAppUpdate con " + result);
		// A null or empty reply means there is nothing to show; otherwise the reply is parsed as
		// HTML for the dialog text.
		if(result != null && result.length() > 0) {
			SharedLibUtils.showMarketDialog(activity, activity.getPackageName(), true, Html.fromHtml(result));
		}
	}
}

/*
 * In the background, posts the shared station's form fields to a remote webradio page. On the UI
 * thread, it shows a failure toast if no reply arrived; otherwise it closes the URL dialog and
 * confirms the sharing.
 */
package zalvolin.android.zalarm.utils;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class WebradioUploadTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * Form fields built by WebradioSubmitListener: url, name, lang, img, aid and im.
	 */
	final Map<String, String> params;
	
	final WebradioSubmitListener parent;
	
	WebradioUploadTask(WebradioSubmitListener parent, Map<String, String> params) {
		this.parent = parent;
		this.params = params;
	}
	
	@Override
	protected String doInBackground(Void... args) {
		String response = null;
		try {
			// HTTP_OK is passed as the expected status; the remaining arguments go through
			// unchanged.
			response = HttpLibrary.postRequest("https://service.example/app/webradio.php", 
					params, null, 
					HttpURLConnection.HTTP_OK, 
					null, null, 0, 20000
					);
		} catch(ConnectException c) {
			;
		} catch (MalformedURLException e) {
			AppUtils.logError("WAD-SharedLib", "eccezione", e);
			CrashReporter.logException(e);
		} catch(SocketException e) {
			AppUtils.logError("WAD-SharedLib", "eccezione", e);
			CrashReporter.logException(e);
		} catch (UnknownHostException u) {
			AppUtils.logError("WAD-SharedLib", "eccezione", u);
		} catch (IOException e) {
			AppUtils.logError("WAD-SharedLib", "eccezione", e);
		} catch (Exception e) {
			AppUtils.logError("WAD-SharedLib", "eccezione", e);
			CrashReporter.logException(e);
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Any non-null reply, even an empty one, counts as success.
		if(result == null) {
			Toast.makeText(parent.parent.outer.owner.fragment.getActivity(), R.string.erroreduranteinviowebradio, Toast.LENGTH_LONG).show();
		} else {
			// parent.parent.dialog is the first dialog held by WebradioDialogClickListener, not
			// the title dialog.
			parent.parent.dialog.dismiss();
			Toast.makeText(parent.parent.outer.owner.fragment.getActivity(), R.string.webradiocondivisoconsuccesso, Toast.LENGTH_SHORT).show();
		}
    }

}

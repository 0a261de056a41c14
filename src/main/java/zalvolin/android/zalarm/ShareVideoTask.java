/*
 * Posts the editor's current media settings to a remote share endpoint on a worker thread, then
 * shows a success or error toast on the UI thread. The request carries the serialized settings,
 * the device's Android ID and the app version code. All of this is read from the static
 * YoutubeEditor fields, so the task keeps no state of its own.
 */
package zalvolin.android.zalarm;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.HttpLibrary;
import zalvolin.android.zalarm.utils.SharedLibUtils;

final class ShareVideoTask extends AsyncTask<Void, Void, String> {
    ShareVideoTask() {
    }

    protected String doInBackground(Void[] params) {
        return postShare(params);
    }

    public void onPostExecute(String presult) {
        showShareResult(presult);
    }

    /**
     * Returns the response body, or null when the request throws. Only null counts as failure in
     * showShareResult, so an empty response still counts as success.
     */
    protected String postShare(Void[] params) {
        AppUtils.logDebug("WAD-youtubeeditor", "chaiamo post skin");
        String post = "";
        Map<String, String> postParameters = new HashMap<String, String>();
        // Single quotes in the serialized blob are doubled before sending, so it's becomes it''s.
        postParameters.put("b", YoutubeEditor.mediaSettings.serialize().replace("'", "''"));
        postParameters.put("aid", SharedLibUtils.getAndroidId(YoutubeEditor.activity.getContentResolver()));
        postParameters.put("avc", "" + SharedLibUtils.appVersionCode(YoutubeEditor.activity.getApplicationContext()));

        try {
            String postUrl = "https://share-service.example/app/youtube_share.php";
            post = HttpLibrary.postRequest(postUrl, postParameters, null, 200, null, null, 0, 20000);
            AppUtils.logDebug("WAD-youtubeeditor", "risposta post " + post);
        } catch (Exception ex) {
            post = null;
            AppUtils.logError("WAD-youtubeeditor", "eccezzione", ex);
            CrashReporter.logException(ex);
        }

        return post;
    }

    /**
     * A non-null result shows a short success toast; null shows a long error toast.
     */
    public void showShareResult(String values) {
        if (values != null) {
            Toast.makeText(YoutubeEditor.activity.getApplicationContext(), YoutubeEditor.activity.getString(R.string.youtubecondivisoconsuccesso), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(YoutubeEditor.activity.getApplicationContext(), YoutubeEditor.activity.getString(R.string.erroreinviosyoutube), Toast.LENGTH_LONG).show();
        }
    }
}

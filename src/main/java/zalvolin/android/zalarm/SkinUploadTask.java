/*
 * Uploads a saved skin to a remote endpoint and, on success, writes the returned uid onto the
 * local skin row. doInBackground posts the params map with a 20000 timeout argument. It turns any
 * failure into a null result after logging and crash reporting. showUploadResult runs on the UI
 * thread, treats null as failure and uses any other string as the uid for row rowId.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.HttpLibrary;

class SkinUploadTask extends AsyncTask<Void, Void, String> {
    final ClockActivity activity;
    final Map params;
    final int rowId;

    SkinUploadTask(ClockActivity activity, Map params, int rowId) {
        this.activity = activity;
        this.params = params;
        this.rowId = rowId;
    }

    @Override
    protected String doInBackground(Void... args) {
        // This stays null unless postRequest returns a value, so every caught exception leads to
        // the failure toast.
        String rQInviato = null;
        try {
            AppUtils.logDebug("WAD-ClockActivity", "faccio post skin");
            rQInviato = HttpLibrary.postRequest("https://app.example/app/skin.php", params, null, 200, null, null, 0, 20000);
        } catch (MalformedURLException me) {
            AppUtils.logError("WAD-ClockActivity", "eccezzione ", me);
            CrashReporter.logException(me);
        } catch (SocketException e) {
            AppUtils.logError("WAD-ClockActivity", "eccezzione ", e);
            CrashReporter.logException(e);
        } catch (UnknownHostException e) {
            AppUtils.logError("WAD-ClockActivity", "eccezzione ", e);
            CrashReporter.logException(e);
        } catch (IOException e) {
            AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
            CrashReporter.logException(e);
        } catch (Exception e) {
            // All the specific catches above do the same as this general one; they differ only in
            // their log text.
            AppUtils.logError("WAD-ClockActivity", "eccezzione ", e);
            CrashReporter.logException(e);
        }
        return rQInviato;
    }

    @Override
    protected void onPostExecute(String result) {
        showUploadResult(result);
    }

    protected void showUploadResult(String result) {
        if (result == null) {
            Toast.makeText(ClockActivity.mActivity.getApplicationContext(), R.string.erroreinvioskin, Toast.LENGTH_LONG).show();
        } else {
            //skin inviata con successo
            //aggiorno record skin con uid
            ContentValues update = new ContentValues();
            update.put("uid", result);
            // Updates the single row addressed by appending the id to the content uri; for
            // example, rowId 42 targets CONTENT_URI/42.
            ClockActivity.mActivity.getContentResolver().update(Uri.withAppendedPath(SkinContract.CONTENT_URI, "" + rowId), update, null, null);
            Toast.makeText(ClockActivity.mActivity.getApplicationContext(), R.string.skincondivisoconsuccesso, Toast.LENGTH_SHORT).show();
        }
    }

}

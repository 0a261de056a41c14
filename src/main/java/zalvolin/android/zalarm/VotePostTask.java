/*
 * Posts a skin vote in the background and reports the answer with a toast. doInBackground
 * delegates to postVote, which sends the parameter map with HttpLibrary.postRequest and returns
 * the response text, or null after catching any exception. onPostExecute passes that text to
 * showVoteResult on the main thread.
 */
package zalvolin.android.zalarm;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.HttpLibrary;

class VotePostTask extends AsyncTask<Void, Void, String> {
	final SkinActionListener parent;
	final Map params;

    VotePostTask(SkinActionListener skinActionListener, Map map) {
        super();
        parent = skinActionListener;
	    params = map;
    }

    /**
     * Every exception type is caught. Malformed URL, unknown host and generic errors also go to
     * the crash reporter, while socket and other IO errors are only logged.
     */
    protected String postVote(Void... avoid) {
	    try {
		    AppUtils.logDebug("WAD-ClockActivity", "faccio post skin");
		    String res = HttpLibrary.postRequest("https://skins.example/app/skin.php", params, null, 200, null, null, 0, 20000);
		    return res;
	    } catch (MalformedURLException ex) {
		    AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
		    CrashReporter.logException(ex);
	    } catch (SocketException ex) {
		    AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
	    } catch (UnknownHostException ex) {
		    AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
		    CrashReporter.logException(ex);
	    } catch (IOException ex) {
		    AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
	    } catch (Exception ex) {
		    AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
		    CrashReporter.logException(ex);
	    }
	    return null;
    }

    protected void showVoteResult(String voteResult) {
	    // An empty response counts as an accepted vote and the exact text ko as a rejected one. A
	    // null result from a failed request, or any other text, shows nothing.
	    if (voteResult != null) {
		    if (voteResult.length() == 0) {
			    Toast.makeText(parent.optionsListener.loader.activity, parent.optionsListener.loader.activity.getString(R.string.votook), Toast.LENGTH_SHORT).show();
		    } else if (voteResult.equals("ko")) {
			    Toast.makeText(parent.optionsListener.loader.activity, parent.optionsListener.loader.activity.getString(R.string.votoko), Toast.LENGTH_SHORT).show();
		    }
	    }
    }

    @Override
    protected String doInBackground(Void... avoid) {
        return postVote(avoid);
    }

    @Override
    protected void onPostExecute(String voteResult) {
        showVoteResult(voteResult);
    }

}

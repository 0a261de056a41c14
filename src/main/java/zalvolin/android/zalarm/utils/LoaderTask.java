/*
 * Runs owner.loadPendingItems off the main thread, keeping its boolean in result and returning any
 * exception instead of throwing; onPostExecute then updates the owner.
 */
package zalvolin.android.zalarm.utils;

import android.os.AsyncTask;

/**
 * Loads pending items in the background and hands the result to the adapter.
 */
public class LoaderTask extends AsyncTask<Void, Void, Exception> {
	boolean result;
    AdapterWrapper owner = null;
    
    LoaderTask(AdapterWrapper wrapper) {
        owner = wrapper;
    }
	
    @Override
	protected Exception doInBackground(Void... params) {
		Exception error = null;
		try {
			result = owner.loadPendingItems();
		} catch (Exception e) {
			error = e;
		}
		return error;
	}

    @Override
    protected void onPostExecute(Exception e) {
    	onLoadFinished(e);
    }

	protected void onLoadFinished(Exception e) {
		// The loaded flag is applied first; on error, handleError's answer overrides it, and
		// onLoadComplete runs in both cases.
		owner.setKeepLoading(result);
		if (e == null) {
			owner.addPendingItems();
		} else {
			owner.setKeepLoading(AdapterWrapper.handleError(owner, owner.pendingView, e));
		}
		owner.onLoadComplete();
	}
}

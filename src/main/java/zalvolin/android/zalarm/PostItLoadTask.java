package zalvolin.android.zalarm;

import android.os.AsyncTask;

import zalvolin.android.zalarm.log.AppUtils;

/**
 * Saves the drawing to the gallery on the UI thread once the background step returns, then
 * dismisses the progress dialog.
 */
class PostItLoadTask extends AsyncTask<String, Void, String> {
    final PostItCanvasActivity activity;

    PostItLoadTask(PostItCanvasActivity parent) {
        super();
        activity=parent;
    }

    @Override
    protected String doInBackground(String... urls) {
        return saveImage(urls);
    }

    @Override
    protected void onPostExecute(String result) {
        onSaveFinished(result);
    }

    protected String saveImage(String... urls) {
        // The result is always an empty string and is not used.
        String result="";
        return result;
    }

    protected void onSaveFinished(String result) {
        try
        {
        	// saveImage runs before the dialog is dismissed; an exception from either is
        	// logged.
        	activity.drawingView.saveImage();
        	if (activity.progressDialog!=null)
        		activity.progressDialog.dismiss();
        }
        catch (Exception e)
        {
	        AppUtils.logError("PostItCanvas","eccezzione",e);
        }
    }
}

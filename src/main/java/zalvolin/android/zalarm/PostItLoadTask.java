package zalvolin.android.zalarm;

import android.os.AsyncTask;

import zalvolin.android.zalarm.log.AppUtils;

/**
 * Writes the drawing to the file path in the background, then finishes saving on the UI thread.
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
        activity.drawingView.writeImageFile(urls[0], true);
        return result;
    }

    protected void onSaveFinished(String result) {
        try
        {
        	// finishSaving runs before the dialog is dismissed; an exception from either is
        	// logged.
        	activity.drawingView.finishSaving();
        	if (activity.progressDialog!=null)
        		activity.progressDialog.dismiss();
        }
        catch (Exception e)
        {
	        AppUtils.logError("PostItCanvas","eccezzione",e);
        }
    }
}

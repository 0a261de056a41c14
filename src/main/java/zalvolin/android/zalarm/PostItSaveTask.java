/*
 * Serializes the drawing in the background and hands it back to the caller. The first stroke list
 * is turned into a string using the view's lockedOrientation. Then, on the UI thread, the progress
 * dialog is dismissed, the string is put in the result intent under datipostit with RESULT_OK, and
 * the activity finishes.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.PathPoint;

class PostItSaveTask extends AsyncTask<ArrayList<PathPoint>, Void, String> {
    final PostItCanvasActivity activity;

    PostItSaveTask(PostItCanvasActivity parent) {
        super();
        activity=parent;
    }

    @Override
    protected String doInBackground(ArrayList<PathPoint>... strokes) {
        return serializeDrawing(strokes);
    }

    @Override
    protected void onPostExecute(String result) {
        finishWithResult(result);
    }

    protected String serializeDrawing(ArrayList<PathPoint>... strokes) {
        return new PathPoint().serialize(strokes[0], activity.drawingView.lockedOrientation);
    }

    protected void finishWithResult(String result) {
        try
        {
    	// A failed dismissal is only logged, so the result is still delivered.
    	if (activity.progressDialog!=null)
    		activity.progressDialog.dismiss();
        }
        catch (Exception e)
        {
    	    AppUtils.logError("PostItCanvas","eccezzione",e);
        }
    	//salva in formato string per intent,
    	Intent intentObject = new Intent();
        intentObject.putExtra("datipostit", result);
        activity.setResult(Activity.RESULT_OK, intentObject);
        activity.finish();
    }
}

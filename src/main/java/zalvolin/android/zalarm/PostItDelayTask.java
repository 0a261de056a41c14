/*
 * Drives the drawing replay one frame at a time. Each task sleeps for the given milliseconds in
 * the background, then advances the drawing view one step on the UI thread. While replayIndex
 * stays below the stroke count from measureStrokes, it starts a fresh task with frameDelay. Each
 * new task is stored in activity.delayTask so it can be cancelled.
 */
package zalvolin.android.zalarm;

import android.os.AsyncTask;

import zalvolin.android.zalarm.log.AppUtils;

class PostItDelayTask extends AsyncTask<Long, Integer, Integer> {
    final PostItCanvasActivity activity;

    PostItDelayTask(PostItCanvasActivity parent) {
        super();
        activity=parent;
    }

    @Override
    protected Integer doInBackground(Long... milli) {
        return waitDelay(milli);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDelayElapsed(result);
    }

    protected Integer waitDelay(Long... milli) {
        try {
            // Only the first argument is used as the delay.
            Thread.sleep(milli[0]);
        } catch (InterruptedException e) {
        AppUtils.logError("PostItCanvas","eccezzione",e);
        }
        return 1;
    }

    protected void onDelayElapsed(Integer result) {
        activity.drawingView.animateStep();
        AppUtils.logDebug("PostItCanvas", " NUMEROMASSIMO " + activity.drawingView.measureStrokes(activity.drawingView.strokes));
        if (activity.drawingView.replayIndex<activity.drawingView.measureStrokes(activity.drawingView.strokes)) {
	        activity.delayTask=new PostItDelayTask(activity);
	        activity.delayTask.execute(activity.drawingView.frameDelay);   
        }
    }
}

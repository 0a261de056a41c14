/*
 * Restarts the drawing replay from the first frame. It resets replayIndex, cancels any running
 * delay task, and starts a new PostItDelayTask chain with a 50 ms frame delay.
 */
package zalvolin.android.zalarm;

import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;

/**
 * Avvia il timer di riproduzione del disegno.
 */
class PostItStartTimerListener implements View.OnClickListener {
    final PostItCanvasActivity activity;

    PostItStartTimerListener(PostItCanvasActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(View v) {
        
        activity.drawingView.replayIndex=0;
        try
        {
        	if (activity.delayTask!=null)
        		activity.delayTask.cancel(true);
        }
        catch (Exception e)
        {
            AppUtils.logError("PostItCanvas","eccezione",e);  
        }
	    activity.delayTask=new PostItDelayTask(activity);
	    // At 50 ms per step the replay advances about 20 steps per second.
	    activity.drawingView.frameDelay=50;
            activity.delayTask.execute(activity.drawingView.frameDelay);
    }
}

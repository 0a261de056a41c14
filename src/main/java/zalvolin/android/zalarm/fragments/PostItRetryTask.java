/*
 * Waits frameDelay milliseconds on a background thread, then advances the canvas replay by one
 * step on the UI thread. It keeps chaining a fresh instance until every stroke has been replayed,
 * storing each new instance in PostItFragment2.retryTask so a later render can cancel the chain.
 */
package zalvolin.android.zalarm.fragments;

import android.os.AsyncTask;

import zalvolin.android.zalarm.log.AppUtils;

class PostItRetryTask extends AsyncTask<Long, Void, Integer> {
    final PostItFragment2 fragment;
    PostItRetryTask(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }


    @Override
    protected Integer doInBackground(Long... params) {
        return waitBeforeRetry(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onRetryDone(result);
    }

    protected Integer waitBeforeRetry(Long... params)
    {
        try
        {
            // An interrupt, as cancel(true) sends, ends the wait early and is only logged.
            Thread.sleep(params[0]);
        }
        catch (InterruptedException ex) {
            AppUtils.logError("WAD-PostItProfile", "eccezione", ex);
        }
        return Integer.valueOf(1);
    }

    protected void onRetryDone(Integer result)
    {
        if (PostItFragment2.canvas.replayIndex==0)
            PostItFragment2.canvas.replayIndex=1;
        PostItFragment2.canvas.animateStep();

        AppUtils.logDebug("WAD-PostItProfile", " NUMEROMASSIMO "+PostItFragment2.canvas.measureStrokes(PostItFragment2.canvas.strokes)+" NSTEPRIFAI "+PostItFragment2.canvas.replayIndex);
        // The chain continues while replayIndex is below the measured stroke count; for a count of
        // 40 it stops at 40, and any progress dialog still showing is then dismissed.
        if (PostItFragment2.canvas.replayIndex<PostItFragment2.canvas.measureStrokes(PostItFragment2.canvas.strokes))
        {
            PostItFragment2.retryTask = new PostItRetryTask(fragment);
            PostItFragment2.retryTask.execute(PostItFragment2.canvas.frameDelay);
        }
        else
        if (PostItFragment2.progressDialog!=null)
        {
            if (PostItFragment2.progressDialog.isShowing())
            PostItFragment2.progressDialog.dismiss();
        }
    }
}

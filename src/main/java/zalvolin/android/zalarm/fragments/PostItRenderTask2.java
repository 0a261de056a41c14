/*
 * Loads a serialized drawing into the shared canvas on a background thread. Back on the UI thread,
 * it either starts the stroke-by-stroke replay through PostItRetryTask or redraws the canvas at
 * once, and then dismisses the fragment's progress dialog.
 */
package zalvolin.android.zalarm.fragments;

import android.os.AsyncTask;

import zalvolin.android.zalarm.log.AppUtils;

class PostItRenderTask2 extends AsyncTask<PostItRenderParams2, Void, Integer>
{
    final PostItFragment2 fragment;
    PostItRenderTask2(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }


    @Override
    protected Integer doInBackground(PostItRenderParams2... params) {
        return renderInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        finishRender(result);
    }

    protected Integer renderInBackground(PostItRenderParams2... params)
    {
        // Only mode 0 does any work; any other mode still returns 1.
        switch (params[0].renderMode)
        {
            case 0:
                PostItFragment2.canvas.loadStrokes(
                        params[0].postItText,false);
                // The shift is applied only when drawingEnabled is true, the same flag that
                // selects the animated replay in finishRender.
                if (fragment.drawingEnabled)
                    PostItFragment2.canvas.applyShift();

                break;
        }
        return Integer.valueOf(1);
    }

    protected void finishRender(Integer result)
    {
        //DISTRUGGO PROGRESSDIALOG

        AppUtils.logDebug("WAD-PostItProfile", "DISTRUGGO ONPOST con disegnotipo "+fragment.drawingEnabled);
        if (fragment.drawingEnabled)
        {
            try
            {
                // An earlier replay chain is cancelled, so two chains never advance the same
                // canvas.
                if (PostItFragment2.retryTask!=null)
                    PostItFragment2.retryTask.cancel(true);
            }
            catch (Exception e)
            {}

            // Resetting replayIndex restarts the replay from the beginning; PostItRetryTask raises
            // it to 1 before its first step.
            PostItFragment2.canvas.replayIndex=0;


            PostItFragment2.retryTask = new PostItRetryTask(fragment);
            PostItFragment2.retryTask.execute(PostItFragment2.canvas.frameDelay);


        }
        else
            PostItFragment2.canvas.redraw();


        try
        {
            if (PostItFragment2.progressDialog!=null) PostItFragment2.progressDialog.dismiss();
            PostItFragment2.progressDialog=null;
            AppUtils.logDebug("WAD-PostItProfile", "DISTRUTTO ONPOST");
        }
        catch (Exception e)
        {
            AppUtils.logError("WAD-PostItProfile", "eccezione", e);
        }
    }


}

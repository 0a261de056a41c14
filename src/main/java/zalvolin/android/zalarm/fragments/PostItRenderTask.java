/*
 * Loads one page's strokes into the fragment's canvas on a background thread. Back on the UI
 * thread, it starts the animated replay or a single redraw, then closes and clears the fragment's
 * wait dialog.
 */
package zalvolin.android.zalarm.fragments;

import android.os.AsyncTask;

import zalvolin.android.zalarm.log.AppUtils;

class PostItRenderTask extends AsyncTask<PostItRenderParams, Integer, Integer> {
    
    final PostItFragment owner;
    
    PostItRenderTask(PostItFragment fragment) {
        super();
        owner = fragment;
    }
    
    @Override
    protected Integer doInBackground(PostItRenderParams... params) {
        return renderPage(params);
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        finishRender(result);
    }
    
    protected Integer renderPage(PostItRenderParams... params) {
        // Only params[0] is read, and only mode 0 does any work. The result is always 1, and
        // finishRender ignores it.
        switch (params[0].mode) {
            case 0:
                owner.canvas.loadStrokes(params[0].text, false);
                if (owner.redrawEnabled)
                    owner.canvas.applyShift();
                break;
        }
        return Integer.valueOf(1);
    }
    
    protected void finishRender(Integer param) {
        AppUtils.logDebug("WAD-alarmActivityPostit", "DISTRUGGO ONPOST");
        // Removing the pending runnable first prevents two replay loops from running at once.
        // Setting replayIndex to 0 restarts the replay from the beginning.
        if (owner.redrawEnabled) {
            owner.canvas.removeCallbacks(owner.redrawRunnable);
            owner.canvas.replayIndex = 0;
            owner.canvas.postDelayed(owner.redrawRunnable, owner.canvas.frameDelay);
            
        } else
            owner.canvas.redraw();
        try {
            if (owner.dialog != null)
                owner.dialog.dismiss();
            // Nulling dialog re-enables the page listeners, even when no dialog was shown.
            owner.dialog = null;
            AppUtils.logDebug("WAD-alarmActivityPostit", "DISTRUTTO ONPOST");
        } catch (Exception e) {
            AppUtils.logError("WAD-alarmActivityPostit", "eccezzione", e);
        }
    }
    
}

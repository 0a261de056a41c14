/*
 * Advances the canvas replay by one step per run. It reposts itself after frameDelay until
 * replayIndex reaches measureStrokes(strokes); finishRender starts it and resetState removes it.
 */
package zalvolin.android.zalarm.fragments;

import zalvolin.android.zalarm.log.AppUtils;

class PostItRedrawRunnable implements Runnable {

	final PostItFragment owner;

	PostItRedrawRunnable(PostItFragment fragment) {
		super();
		owner = fragment;
	}

	public void run() {
		owner.canvas.animateStep();
		AppUtils.logDebug("WAD-alarmActivityPostit", " NUMEROMASSIMO "+
				owner.canvas.measureStrokes(owner.canvas.strokes)+" NSTEPRIFAI "+owner.canvas.replayIndex);
        if (owner.canvas.replayIndex < owner.canvas.measureStrokes(owner.canvas.strokes)) {
            owner.canvas.postDelayed(this, owner.canvas.frameDelay);
        }
	}

}

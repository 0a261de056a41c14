/*
 * Handles layout passes of the PostItFragment canvas. It compares the canvas height with the
 * stored canvasHeight and calls showPage when the canvas has grown or no redraw has run yet.
 */
package zalvolin.android.zalarm.fragments;

import android.view.ViewTreeObserver;

import java.util.Locale;

import zalvolin.android.zalarm.log.AppUtils;

class PostItLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PostItFragment owner;

	PostItLayoutListener(PostItFragment fragment) {
		super();
		owner = fragment;
	}

	public void onGlobalLayout() {

		// The first pass only records the baseline height and does not redraw.
		if (owner.canvasHeight == 0)
			owner.canvasHeight = owner.canvas.getHeight();
		else {
			// While keyboardOpen is true, further growth does not set reloadPending again.
			if ((owner.canvasHeight < owner.canvas.getHeight())
					&& (!owner.keyboardOpen)) {
				AppUtils.logDebug("WAD-alarmActivityPostit",
						"QUI isopen true e ricarica true");
				owner.reloadPending = true;
				owner.keyboardOpen = true;
			} else if (owner.canvasHeight >= owner.canvas.getHeight()) {
				AppUtils.logDebug("WAD-alarmActivityPostit",
						"QUI ricarica false");
				// An equal or smaller height clears keyboardOpen and moves the baseline down. For
				// example, going from 800 to 600 makes 600 the new reference.
				owner.keyboardOpen = false;
				owner.canvasHeight = owner.canvas.getHeight();
			}
			// drawCount 0 forces one redraw on the second pass, even if the height has not grown.
			if (owner.reloadPending || owner.drawCount == 0) {
				owner.drawCount++;
				AppUtils.logDebug(
						"WAD-alarmActivityPostit",
						"QUI RIAVVIO IL DISEGNO con lingua "
								+ Locale.getDefault().getDisplayLanguage());
				owner.showPage();
				// CARICA NUOVO RENDER

				owner.reloadPending = false;
			}
		}
		AppUtils.logDebug(
				"WAD-alarmActivityPostit",
				"UFF QUI VEDIAMO I VAL **** "
						+ Integer.toString(owner.canvas.getRootView()
								.getHeight())
						+ "  "
						+ Integer.toString(owner.canvas.getHeight()) + " "
						+ Integer.toString(owner.canvasHeight));
	}
}

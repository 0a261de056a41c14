/*
 * On a button click, resets the drawing view's canvas by calling resetCanvas with true, ignoring
 * which view was clicked.
 */
package zalvolin.android.zalarm;

import android.view.View;

/**
 * Clic su pulsante azzera disegno.
 */
class PostItClearClickListener implements View.OnClickListener {
    final PostItCanvasActivity activity;

    PostItClearClickListener(PostItCanvasActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(View v) {
        activity.drawingView.resetCanvas(true);
    }
}

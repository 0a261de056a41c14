/*
 * Forwards a button click to the activity's toggleEraseMode, ignoring which view was clicked.
 */
package zalvolin.android.zalarm;

import android.view.View;

/**
 * Clic su pulsante modalità gomma.
 */
class PostItSecondaryClickListener implements View.OnClickListener {
    final PostItCanvasActivity activity;

    PostItSecondaryClickListener(PostItCanvasActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(View v) {
        activity.toggleEraseMode();
    }
}

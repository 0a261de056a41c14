/*
 * Receives colour-selection events from the colour picker and takes no action on them, keeping
 * only a reference to the host activity.
 */
package zalvolin.android.zalarm;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Listener vuoto del dialog colori.
 */
class PostItColorDialogListener implements OnColorSelectedListener {
    final PostItCanvasActivity activity;

    PostItColorDialogListener(PostItCanvasActivity parent) {
        activity=parent;
    }

    @Override
    public void onColorSelected(int newColor) {
    }
}

package zalvolin.android.zalarm;

import com.c.a.g;

/**
 * Listener vuoto del dialog colori.
 */
class PostItColorDialogListener implements g {
    /**
     * Needed by the color dialog API; color changes are ignored here.
     */
    final PostItCanvasActivity activity;

    PostItColorDialogListener(PostItCanvasActivity parent) {
        activity=parent;
    }

    @Override
    public void z(int newColor) {
    }
}

package zalvolin.android.zalarm;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import zalvolin.android.zalarm.utils.PreferencesHelper;

/**
 * Scelta di un colore nella finestra di dialog colori.
 */
class PostItColorPickedListener implements ColorPickerClickListener {
    /**
     * Saves the picked color and applies it to the brush.
     */
    final PostItCanvasActivity activity;

    PostItColorPickedListener(PostItCanvasActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int color, Integer[] recents) {
        //salva come colore base
        PreferencesHelper.getInstance(activity.getApplicationContext()).putValueCommit("colorargb", color, true);
        //imposta colore pennello
        activity.drawingView.setDrawingColor(color);
    }
}

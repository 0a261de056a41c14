/*
 * Applies the seek bar value as the brush width when the dialog is confirmed, then stores it for
 * the current mode. In erase mode it goes under widtherase and strokeSettings.eraseWidth;
 * otherwise under widthnormal and strokeSettings.strokeWidth. This way each mode keeps its own
 * width.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.widget.SeekBar;

import zalvolin.android.zalarm.utils.PreferencesHelper;

/**
 * Conferma della larghezza tratto nel dialog.
 */
class PostItWidthConfirmListener implements DialogInterface.OnClickListener {
    final PostItCanvasActivity activity;
    /**
     * This is the dialog's seek bar, and it is read only when the button is pressed.
     */
    final SeekBar seekBar;

    PostItWidthConfirmListener(PostItCanvasActivity parent, SeekBar seekSel) {
        activity=parent;
        seekBar=seekSel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //imposta nell'oggetto
        activity.drawingView.setLineWidth(seekBar.getProgress());
        //salva per la modalità corrente
        if (activity.eraseMode) {
            PreferencesHelper.getInstance(activity.getApplicationContext()).putValueCommit("widtherase", seekBar.getProgress(), true);
            activity.strokeSettings.eraseWidth=seekBar.getProgress();
        }
        else {
            PreferencesHelper.getInstance(activity.getApplicationContext()).putValueCommit("widthnormal", seekBar.getProgress(), true);
            activity.strokeSettings.strokeWidth=seekBar.getProgress();
        }
    }
}

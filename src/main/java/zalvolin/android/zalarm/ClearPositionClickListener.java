/*
 * Clears the clip's end mark if one is set, otherwise its start mark, so repeated taps undo the
 * marks in reverse order.
 */
package zalvolin.android.zalarm;

import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;

class ClearPositionClickListener implements View.OnClickListener {

    final VideoEditor editor;

    ClearPositionClickListener(VideoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {

        if (editor.mediaObject.endMillis > 0) {
            // Stops the queued playback callback that SetPositionClickListener posts when it sets
            // the end, before the end is reset to 0.
            editor.mHandler.removeCallbacks(editor.playbackRunnable);
            editor.mediaObject.endMillis = 0;
            editor.stopValueView.setText(AppUtils.formatSeconds(editor.mediaObject.position));
        } else if (editor.mediaObject.startMillis > 0) {
            editor.mediaObject.startMillis = 0;
            editor.startValueView.setText(editor.getString(R.string.oraesempio));
        }
    }
}

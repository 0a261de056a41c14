/*
 * Marks the current playback position as the clip's end and starts the editor's playback callback,
 * refusing an end that does not come after a set start.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.Toast;

import zalvolin.android.zalarm.log.AppUtils;

class SetPositionClickListener implements View.OnClickListener {

    final VideoEditor editor;

    SetPositionClickListener(VideoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {

        // A start of 0 counts as unset, so any end is allowed; with a start of 5000 ms and the
        // player at 3000 ms, the error toast shows and nothing changes.
        if (editor.mediaObject.startMillis != 0 && editor.mediaObject.startMillis >= editor.videoView.getCurrentPosition()) {
            Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.errore), Toast.LENGTH_SHORT).show();
        } else {
            editor.mediaObject.endMillis = editor.videoView.getCurrentPosition();

            editor.stopValueView.setText(AppUtils.formatClock((int) editor.mediaObject.endMillis));
            editor.mHandler.post(editor.playbackRunnable);
        }
    }
}

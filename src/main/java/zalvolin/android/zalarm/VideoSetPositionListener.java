/*
 * Sets the trim start to the current playback position unless that position does not come before
 * the end.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.Toast;

import zalvolin.android.zalarm.log.AppUtils;

class VideoSetPositionListener implements View.OnClickListener {
	final VideoEditor editor;
	VideoSetPositionListener(VideoEditor pEditor) {
		editor = pEditor;
	}
	@Override
	public void onClick(View v) {
		// An endMillis of 0 means no end is set yet; with end 5000, position 5000 shows the error
		// and position 4000 sets the start to 4000.
		if (editor.mediaObject.endMillis != 0 && editor.mediaObject.endMillis <= editor.videoView.getCurrentPosition()) {
			Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.errore),
					Toast.LENGTH_SHORT).show();
		} else {
			editor.mediaObject.startMillis = editor.videoView.getCurrentPosition();
			editor.startValueView.setText(AppUtils.formatClock((int) editor.mediaObject.startMillis));
		}
	}
}

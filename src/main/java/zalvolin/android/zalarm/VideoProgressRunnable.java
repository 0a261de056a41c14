/*
 * Wraps video playback back to the trim start once the position passes the trim end, e.g. start
 * 2000, end 5000, position 5200 seeks to 2000.
 */
package zalvolin.android.zalarm;

import app.diagnostics.CrashReporter;

class VideoProgressRunnable implements Runnable {
	final VideoEditor editor;
	VideoProgressRunnable(VideoEditor pEditor) {
		editor = pEditor;
	}
	@Override
	public void run() {
		try {
			if (editor.mediaObject.endMillis < editor.videoView.getCurrentPosition()) {
				editor.videoView.seekTo((int) editor.mediaObject.startMillis);
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		// Outside the try, so the next check is scheduled even after a failure.
		editor.mHandler.postDelayed(editor.playbackRunnable, 1000);
	}
}

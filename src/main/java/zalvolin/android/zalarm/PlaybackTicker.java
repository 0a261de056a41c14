/*
 * Once-a-second loop that keeps the editor's player inside the trim range. When the current time
 * passes endMillis it seeks back to startMillis, and each run reposts the editor's ticker on the
 * editor's handler.
 */
package zalvolin.android.zalarm;

import app.diagnostics.CrashReporter;

class PlaybackTicker implements Runnable {
    final YoutubeEditor editor;

    PlaybackTicker(YoutubeEditor editorVar) {
        editor = editorVar;
    }

	public void run() {
        
        try {
            if (YoutubeEditor.player != null) {
                try {
                    // loop back to the start once the end position is passed
                    if (YoutubeEditor.mediaSettings.endMillis < YoutubeEditor.player.getCurrentTimeMillis()) {
                        YoutubeEditor.player.seekToMillis((int) YoutubeEditor.mediaSettings.startMillis);
                    }
                } catch (IllegalStateException eStateEx) {
                }
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }

        // The repost is unconditional, even after an exception, so the loop runs until
        // removeCallbacks is called, as ConfirmClickListener and ClearTimesClickListener do.
        editor.mHandler.postDelayed(this.editor.ticker, 1000);
    }
}

/*
 * Clears one trim point per click in the YouTube editor: the end time if one is set, otherwise the
 * start time, and it resets the matching label.
 */
package zalvolin.android.zalarm;

import android.view.View;
import zalvolin.android.zalarm.log.AppUtils;

class ClearTimesClickListener implements View.OnClickListener {
    final YoutubeEditor editor;

    ClearTimesClickListener(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public void onClick(View v) {
        if (YoutubeEditor.mediaSettings.endMillis > 0) {
            // The ticker is stopped first, so it no longer loops playback back to the start once
            // the end mark is gone.
            editor.mHandler.removeCallbacks(editor.ticker);
            YoutubeEditor.mediaSettings.endMillis = 0;
            editor.stopView.setText(AppUtils.formatSeconds(YoutubeEditor.mediaSettings.position));
        } else if (YoutubeEditor.mediaSettings.startMillis > 0) {
            YoutubeEditor.mediaSettings.startMillis = 0;
            // The start label goes back to its placeholder string.
            editor.startView.setText(editor.getString(R.string.oraesempio));
        }


    }
}

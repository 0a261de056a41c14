/*
 * Confirms the editor. It stops the playback ticker, saves the shared media settings to history,
 * and returns them serialized under "mediaObject" with RESULT_OK before finishing.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ConfirmClickListener implements View.OnClickListener {
    final YoutubeEditor editor;

    ConfirmClickListener(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public void onClick(View v) {
        // The ticker is removed first so it cannot seek the player after the result is handed
        // back.
        editor.mHandler.removeCallbacks(editor.ticker);
        SharedLibUtils.saveYoutubeHistory(editor.getApplicationContext(), YoutubeEditor.mediaSettings);
        Intent output = new Intent();
        output.putExtra("mediaObject", YoutubeEditor.mediaSettings.serialize());
        editor.setResult(Activity.RESULT_OK, output);
        editor.finish();
    }
}

/*
 * Marks the end of the editor's trim range at the player's current time, as long as no start is
 * set or the start lies before it. It then shows the time and starts the looping ticker; otherwise
 * it shows an error toast.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.Toast;
import zalvolin.android.zalarm.log.AppUtils;

class SetEndClickListener implements View.OnClickListener {
    final YoutubeEditor editor;

    SetEndClickListener(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public void onClick(View v) {
        // Example: with start 5000 and the player at 12000, the end becomes 12000; with the player
        // at 3000, the click is rejected.
        if ((YoutubeEditor.mediaSettings.startMillis == 0) || (YoutubeEditor.mediaSettings.startMillis < YoutubeEditor.player.getCurrentTimeMillis())) {
            YoutubeEditor.mediaSettings.endMillis = YoutubeEditor.player.getCurrentTimeMillis();
            editor.stopView.setText(AppUtils.formatClock((int) YoutubeEditor.mediaSettings.endMillis));
            // Posting the ticker starts the one-second check against the new end.
            editor.mHandler.post(editor.ticker);
        } else {
            Toast.makeText(editor.getApplicationContext(), "errore start > stop", Toast.LENGTH_SHORT).show();
        }


    }
}

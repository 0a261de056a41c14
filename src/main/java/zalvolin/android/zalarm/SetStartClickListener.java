/*
 * Marks the start of the trim range at the player's current time when no end is set or the end
 * lies after it, and shows the time on startView; otherwise it shows an error toast.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.Toast;
import zalvolin.android.zalarm.log.AppUtils;

class SetStartClickListener implements View.OnClickListener {
    final YoutubeEditor editor;

    SetStartClickListener(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public void onClick(View v) {
        // Example: with end 20000 and the player at 8000, the start becomes 8000; with the player
        // at 25000, the click is rejected. Unlike setting the end, this does not start the ticker.
        if ((YoutubeEditor.mediaSettings.endMillis == 0) || (YoutubeEditor.mediaSettings.endMillis > YoutubeEditor.player.getCurrentTimeMillis())) {
            YoutubeEditor.mediaSettings.startMillis = YoutubeEditor.player.getCurrentTimeMillis();
            editor.startView.setText(AppUtils.formatClock((int) YoutubeEditor.mediaSettings.startMillis));
        } else {
            Toast.makeText(editor.getApplicationContext(), "errore stop < start", Toast.LENGTH_SHORT).show();
        }

    }
}

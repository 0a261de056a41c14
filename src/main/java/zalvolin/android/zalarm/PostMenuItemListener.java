/*
 * Toolbar menu handler of the YouTube editor. The item with id 0 starts the editor's background
 * task, logged as the post send, and any other id does nothing.
 */
package zalvolin.android.zalarm;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import zalvolin.android.zalarm.log.AppUtils;

class PostMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final YoutubeEditor editor;

    PostMenuItemListener(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 0:

                AppUtils.logDebug("WAD-youtubeeditor", "INVIO POST");
                YoutubeEditor.runBackgroundTask();
                break;
            default:
                break;
        }

        // Returns true for every item, so the click counts as handled even when no id matched.
        return true;
    }
}

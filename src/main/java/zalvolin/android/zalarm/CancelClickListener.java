/*
 * Click handler that closes the YouTube editor by finishing it without setting a result, so the
 * caller gets the default canceled result.
 */
package zalvolin.android.zalarm;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final YoutubeEditor editor;

    CancelClickListener(YoutubeEditor editorVar) {
        editor = editorVar;
    }

    public void onClick(View v) {
        editor.finish();
    }
}

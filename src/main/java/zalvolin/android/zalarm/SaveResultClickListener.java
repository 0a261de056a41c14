/*
 * Sends the editor's current MediaObject, with its start and end marks, back as a serialized
 * "mediaObject" extra with RESULT_OK and closes VideoEditor.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SaveResultClickListener implements View.OnClickListener {


    final VideoEditor editor;

    SaveResultClickListener(VideoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("mediaObject",
                editor.mediaObject.serialize());
        editor.setResult(Activity.RESULT_OK, intent);
        editor.finish();
    }
}

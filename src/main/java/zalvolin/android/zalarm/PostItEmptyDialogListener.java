package zalvolin.android.zalarm;

import android.content.DialogInterface;

/**
 * Listener vuoto per la chiusura di un dialog.
 */
class PostItEmptyDialogListener implements DialogInterface.OnClickListener {
    /**
     * Closes a dialog with no extra action.
     */
    final PostItCanvasActivity activity;

    PostItEmptyDialogListener(PostItCanvasActivity parent) {
        activity=parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Deletes a skin image file off the main thread, then resets the image screen. doInBackground
 * resolves the name in params[0] to a file through ZUtils.getSkinResources and deletes it, and it
 * logs and reports any exception instead of letting the task fail. onPostExecute then runs on the
 * UI thread to hide the preview and clear imagePath and deleteIfCancelled on the callback's
 * activity.
 */
package zalvolin.android.zalarm;

import android.os.AsyncTask;

import java.io.File;

import uk.co.chrisjenx.calligraphy.ZUtils;
import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

class DeleteSkinImageTask extends AsyncTask<String, Void, Void> {
    final SkinActionModeCallback callback;

    DeleteSkinImageTask(final SkinActionModeCallback skinActionModeCallback) {
        callback = skinActionModeCallback;
    }

    protected Void doInBackground(final String... params) {
        try {
            final File backgroundImage = ZUtils.getSkinResources(params[0], SelectImageActivity.instance.getApplicationContext());
            backgroundImage.delete();
        } catch (final Exception e) {
            AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e);
            CrashReporter.logException(e);
        }
        return null;
    }

    protected void onPostExecute(final Void result) {
        finishDeletion(result);
    }

    /**
     * Does the same reset that SkinActionModeCallback.onDestroyActionMode does directly when no
     * file needs deleting.
     */
    protected void finishDeletion(final Void r) {
        callback.activity.showImagePreview(false, true, null, false);
        callback.activity.imagePath = null;
        callback.activity.deleteIfCancelled = false;
    }
}

/*
 * Calls SelectImageActivity.launchImagePicker(false) on a tap; LoadImagesTask attaches it only
 * when no images were found.
 */
package zalvolin.android.zalarm;

import android.view.View;

class AddImageClickListener implements View.OnClickListener {
    final LoadImagesTask task;

    AddImageClickListener(final LoadImagesTask loadImagesTask) {
        task = loadImagesTask;
    }

    public void onClick(View view) {
        SelectImageActivity.launchImagePicker(false);
    }
}

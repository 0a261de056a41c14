/*
 * Calls SelectImageActivity.launchImagePicker(true) on a tap, unlike the add button's false;
 * attached only when no images were found.
 */
package zalvolin.android.zalarm;

import android.view.View;

class CropImageClickListener implements View.OnClickListener {
    final LoadImagesTask task;

    CropImageClickListener(final LoadImagesTask loadImagesTask) {
        task = loadImagesTask;
    }

    public void onClick(View view) {
        SelectImageActivity.launchImagePicker(true);
    }
}

/*
 * Tap handler for image grid cells on API levels above 10, where the grid's own multi-choice mode
 * handles selection. A tap logs the item and then opens the preview for the ItemEntry title at
 * that position.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.AdapterView;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ItemEntry;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final LoadImagesTask task;

    ImageItemClickListener(final LoadImagesTask loadImagesTask) {
        task = loadImagesTask;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.logDebug("WAD-SelectImageActivity", "click singolo su un elemento con arg2 " + position + " e arg3 " + id + " e testo " + task.activity.gridView.getAdapter().getItem(position));
        AppUtils.logDebug("WAD-SelectImageActivity", "showHide3");
        task.activity.showImagePreview(true, false, ((ItemEntry)task.activity.gridView.getAdapter().getItem(position)).title, false);
    }
}

/*
 * Tap handler for the image grid on API level 10 and below, where selection is kept by hand rather
 * than by the grid's multi-choice mode. While an action mode is open, a tap flips the item's
 * selected flag and moves the shared selectionMode counter by one to match. It then updates the
 * subtitle and redraws the grid. With no action mode, a tap opens the preview of the tapped image
 * instead.
 */
package zalvolin.android.zalarm;

import android.view.View;
import android.widget.AdapterView;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ItemEntry;
import zalvolin.android.zalarm.ui.ImageGridAdapter;

class ImageSelectionClickListener implements AdapterView.OnItemClickListener {
    final LoadImagesTask task;

    ImageSelectionClickListener(final LoadImagesTask loadImagesTask) {
        task = loadImagesTask;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.logDebug("WAD-SelectImageActivity", "onItemClickListener");
        if (task.activity.actionMode != null) {
            final ItemEntry entry = (ItemEntry)task.activity.gridView.getAdapter().getItem(position);
            if (entry.selected == true) {
                entry.selected = false;
                task.activity.selectionMode--;
            } else {
                entry.selected = true;
                task.activity.selectionMode++;
            }
            // The subtitle follows the count: 0 clears it, 1 shows the single-image string, and 3,
            // for example, shows "3 " followed by the plural string.
            switch (task.activity.selectionMode) {
                case 0:
                    task.activity.actionMode.setSubtitle("");
                    break;
                case 1:
                    task.activity.actionMode.setSubtitle(task.activity.getString(R.string.unaimmaginesel));
                    break;
                default:
                    task.activity.actionMode.setSubtitle(task.activity.selectionMode + " " + task.activity.getString(R.string.piuimmaginisel));
                    break;
            }
            ((ImageGridAdapter)task.activity.gridView.getAdapter()).notifyDataSetChanged();
        } else {
            AppUtils.logDebug("WAD-SelectImageActivity", "showHide4");
            task.activity.showImagePreview(true, false, ((ItemEntry)task.activity.gridView.getAdapter().getItem(position)).title, false);
        }
    }
}

package zalvolin.android.zalarm;

import android.view.View;
import android.widget.AdapterView;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ItemEntry;
import zalvolin.android.zalarm.ui.ImageGridAdapter;

/**
 * Used only below API 11. A long click starts selection mode and marks the pressed item.
 */
class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final LoadImagesTask task;

    ImageItemLongClickListener(final LoadImagesTask loadImagesTask) {
        task = loadImagesTask;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.logDebug("WAD-SelectImageActivity", "onLongItemClickListener");
        // Starting the mode resets the counter, which then counts the pressed item, so later taps
        // in the click listener add to it.
        task.activity.startSupportActionMode(task.activity.selectionActionModeCallback);
        ((ItemEntry)task.activity.gridView.getAdapter().getItem(position)).selected = true;
        task.activity.selectionMode++;
        ((ImageGridAdapter)task.activity.gridView.getAdapter()).notifyDataSetChanged();
        // Returning true consumes the event, so no item click follows the long press.
        return true;
    }
}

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
        // The selected counter is not changed here, so the subtitle count in the click listener
        // comes only from later taps.
        task.activity.startSupportActionMode(task.activity.selectionActionModeCallback);
        ((ItemEntry)task.activity.gridView.getAdapter().getItem(position)).selected = true;
        ((ImageGridAdapter)task.activity.gridView.getAdapter()).notifyDataSetChanged();
        // Returning true consumes the event, so no item click follows the long press.
        return true;
    }
}

/*
 * Handles the framework multi-choice mode of the image grid, available from API 11. Starting the
 * mode inflates the delete menu; each check or uncheck updates the count subtitle and copies the
 * checked state into the matching ItemEntry's selected flag so the adapter can draw it; the delete
 * item passes the grid and mode to the activity; ending the mode clears all flags. Unlike the
 * support callback, it leaves the activity's actionMode and selectionMode fields untouched.
 */
package zalvolin.android.zalarm;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ItemEntry;
import zalvolin.android.zalarm.ui.ImageGridAdapter;

@SuppressLint("NewApi")
class MultiChoiceModeCallback implements AbsListView.MultiChoiceModeListener {
	final SelectImageActivity activity;
	MultiChoiceModeCallback(SelectImageActivity pActivity) {
		activity = pActivity;
	}
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		AppUtils.logDebug("WAD-SelectImageActivity","onActionItemClicked su item id "+ item.getItemId());
		switch (item.getItemId()) {
			case R.id.menu_select_image_delete:
				activity.deleteSelectedImages(activity.gridView, mode);
				break;
		}
		return false;
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		AppUtils.logDebug("WAD-SelectImageActivity","onCreateActionMode");
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.select_image_context, menu);
		mode.setTitle(activity.getString(R.string.delete));
		return true;
	}
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		AppUtils.logDebug("WAD-SelectImageActivity","onDestroyActionMode");
		// Clears every entry, not only the checked ones, so the adapter redraws the grid with no
		// selection.
		for (int i = 0; i < activity.gridView.getAdapter().getCount(); i++) {
			AppUtils.logDebug("WAD-SelectImageActivity","checked false su "+ i);
			((ItemEntry) activity.gridView.getAdapter().getItem(i)).selected = false;
		}
		((ImageGridAdapter) activity.gridView.getAdapter()).notifyDataSetChanged();
	}
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		AppUtils.logDebug("WAD-SelectImageActivity","onPrepareActionMode");
		// False means the menu was not altered here.
		return false;
	}
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
	                                      long id, boolean checked) {
		AppUtils.logDebug("WAD-SelectImageActivity", "onItemCheckedStateChanged");
		final int checkedCount = activity.gridView.getCheckedItemCount();
		// One checked item uses the singular text; any other count, e.g. 3, gives "3 " followed by
		// the plural text.
		switch (checkedCount) {
			case 1:
				mode.setSubtitle(activity.getString(R.string.unaimmaginesel));
				break;
			default:
				mode.setSubtitle(checkedCount + " "
						+ activity.getString(R.string.piuimmaginisel));
				break;
		}
		((ItemEntry) activity.gridView.getAdapter().getItem(position))
				.selected = checked;
		((ImageGridAdapter) activity.gridView.getAdapter())
				.notifyDataSetChanged();
	}
}

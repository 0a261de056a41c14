/*
 * Drives the support-library contextual action bar for deleting images from the activity's grid.
 * Creating the mode inflates the delete menu and publishes the mode on the activity; the delete
 * item hands the grid and mode to the activity's delete routine; ending the mode clears every
 * entry's selected flag and redraws the grid.
 */
package zalvolin.android.zalarm;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ItemEntry;
import zalvolin.android.zalarm.ui.ImageGridAdapter;

class ActionModeCallback implements ActionMode.Callback {
	final SelectImageActivity activity;
	ActionModeCallback(SelectImageActivity pActivity) {
		activity = pActivity;
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		AppUtils.logDebug("WAD-SelectImageActivity","onCreateActionMode");
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.select_image_context, menu);
		mode.setTitle(activity.getString(R.string.delete));
		// Kept on the activity so other code can reach the open mode; it is set back to null when
		// the mode ends.
		activity.actionMode = mode;
		activity.selectionMode = 0;
		return true;
	}
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed here.
		return false;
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
	public void onDestroyActionMode(ActionMode mode) {
		// Runs on every ending, including after a delete, so no entry stays marked when the grid
		// is next drawn.
		for (int i = 0; i < activity.gridView.getAdapter().getCount();
			 i++) {
			((ItemEntry) activity.gridView.getAdapter()
					.getItem(i)).selected = false;
		}
		((ImageGridAdapter) activity.gridView.getAdapter())
				.notifyDataSetChanged();
		activity.actionMode = null;
		activity.selectionMode = 0;
	}
}

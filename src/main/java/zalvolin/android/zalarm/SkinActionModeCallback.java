/*
 * Drives the action mode shown while a background image is previewed in SelectImageActivity.
 * Creating the mode inflates the save menu and sets its title. Choosing save stores
 * activity.imagePath under themeBackgroundImage and calls SharedLibUtils.restartApp, or shows an
 * error toast when no path is set. Ending the mode either hands the path to DeleteSkinImageTask
 * when deleteIfCancelled is set, or resets the preview and flags at once. Both routes end in the
 * same three state changes.
 */
package zalvolin.android.zalarm;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SkinActionModeCallback implements ActionMode.Callback {
    final SelectImageActivity activity;

    SkinActionModeCallback(final SelectImageActivity selectImageActivity) {
        activity = selectImageActivity;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.select_image_context_save, menu);
        mode.setTitle(activity.getString(R.string.impostasfondo));
        mode.setSubtitle("");
        return true;
    }

    /**
     * Returning false reports that the menu was not changed, so the one inflated in
     * onCreateActionMode stays as it is.
     */
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        AppUtils.logDebug("WAD-SelectImageActivity", "su mActionModeCallback ho click con itemId " + item.getItemId() + " e save 2131624691");
        switch (item.getItemId()) {
            case R.id.menu_select_image_save:
                AppUtils.logDebug("WAD-SelectImageActivity", "salvo in sharedprefs " + activity.imagePath);
                // Null and empty paths are both rejected, so the preference is only ever written
                // with a non-empty path.
                if (activity.imagePath == null || activity.imagePath.length() <= 0) {
                    Toast.makeText(SelectImageActivity.instance.getApplicationContext(), R.string.problemaconimmagine, Toast.LENGTH_LONG).show();
                } else {
                    PreferencesHelper.getInstance(SelectImageActivity.instance.getApplicationContext()).putValueCommit("themeBackgroundImage", activity.imagePath, true);
                    AppUtils.logDebug("WAD-SelectImageActivity", "restartApp1");
                    SharedLibUtils.restartApp(true, SelectImageActivity.instance);
                }
                break;
        }
        // true is returned for every item, including ones the switch does not handle.
        return true;
    }

    public void onDestroyActionMode(ActionMode mode) {
        AppUtils.logDebug("WAD-SelectImageActivity", "onDestroyActionMode, metto mActionModeCallbackImage a null");
        AppUtils.logDebug("WAD-SelectImageActivity", "showHide5");
        // When deleteIfCancelled is set, imagePath is passed as params[0] to DeleteSkinImageTask.
        // The reset is left to its finishDeletion after the file is deleted, so the path must not
        // be cleared before execute.
        if (activity.deleteIfCancelled) {
            final DeleteSkinImageTask task = new DeleteSkinImageTask(this);
            task.execute(activity.imagePath);
        } else {
            activity.showImagePreview(false, true, null, false);
            activity.imagePath = null;
            activity.deleteIfCancelled = false;
        }
    }
}

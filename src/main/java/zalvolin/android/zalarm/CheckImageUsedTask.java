/*
 * Decides off the main thread whether any of the chosen image paths is in use, then fills in the
 * open confirmation dialog. doInBackground takes the path list as its first parameter,
 * checkFilesUsed scans it, and onPostExecute passes the verdict to updateDialog on the main
 * thread.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class CheckImageUsedTask extends AsyncTask {
	final SelectImageActivity activity;
	final ArrayList paths;
	final AlertDialog dialog;
	CheckImageUsedTask(SelectImageActivity pActivity, ArrayList pPaths, AlertDialog pDialog) {
		activity = pActivity;
		paths = pPaths;
		dialog = pDialog;
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return checkFilesUsed((ArrayList<String>) params[0]);
	}
	@Override
	protected void onPostExecute(Object result) {
		updateDialog((Boolean) result);
	}
	// an image is in use if it is the theme background or is referenced by a stored skin
	protected Boolean checkFilesUsed(ArrayList<String>... lists) {
		boolean result = false;
		Cursor cursore;
		// The scan stops at the first path found in use; an exception on one path is logged and
		// the loop moves on to the next path.
		if (lists != null && lists[0].size() > 0) {
			for (int i = 0; i < lists[0].size(); i++) {
				try {
					String appliedImage = (String) PreferencesHelper.getInstance(SelectImageActivity.instance.getApplicationContext()).get("themeBackgroundImage", "");
					// A substring test, so a path that appears anywhere inside the stored
					// background value counts as in use.
					if (appliedImage.contains(lists[0].get(i))) {
						result = true;
						break;
					}
					// Matches any skin row whose blob column contains the path text, e.g. path
					// "a.png" becomes the pattern "%a.png%".
					cursore = SelectImageActivity.instance.getApplication().getContentResolver().query(
							SkinContract.CONTENT_URI,
							new String[]{BaseColumns._ID},
							"blob LIKE ?",
							new String[]{"%" + lists[0].get(i) + "%"}, null);
					if (cursore != null) {
						if (cursore.moveToNext()) {
							result = true;
						}
						cursore.close();
						if (result) {
							break;
						}
					}
				} catch (Exception e) {
					AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e);
					CrashReporter.logException(e);
				}
			}
		}
		return result;
	}
	protected void updateDialog(Boolean result) {
		String message;
		if (result) {
			if (paths.size() > 1) {
				message = activity.getString(R.string.ilfile3);
			} else {
				message = activity.getString(R.string.ilfile)
						+ " " + paths.get(0) + " "
						+ activity.getString(R.string.ilfile2);
			}
		} else {
			if (paths.size() > 1) {
				message = activity.getString(R.string.ilfile3);
			} else {
				message = activity.getString(R.string.eliminareifile) + "?";
			}
		}
		dialog.setMessage(message);
		// getButton only returns buttons once the dialog has been shown, so the dialog passed in
		// must already be on screen when the task finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(Button.VISIBLE);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(Button.VISIBLE);
	}
}

/*
 * Deletes the chosen skin image files in the background and then updates the selection screen.
 * Each path is resolved to a file through ZUtils.getSkinResources and deleted, and each successful
 * deletion is broadcast to the media scanner. On the main thread a false result shows a toast,
 * while true ends the action mode and reloads the image grid.
 */
package zalvolin.android.zalarm;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ActionMode;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import uk.co.chrisjenx.calligraphy.ZUtils;
import zalvolin.android.zalarm.log.AppUtils;

class DeleteImageTask extends AsyncTask {
	final ActivityDeleteListener owner;
	DeleteImageTask(ActivityDeleteListener pOwner) {
		owner = pOwner;
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return deleteFiles((ArrayList<String>[]) params);
	}
	@Override
	protected void onPostExecute(Object result) {
		handleDeleteResult((Boolean) result);
	}
	protected Boolean deleteFiles(ArrayList<String>... lists) {
		boolean result = false;
		if (lists[0].size() > 0) {
			for (int i = 0; i < lists[0].size(); i++) {
				File file = null;
				// Reset for each path, so the returned value is the outcome for the last path
				// only; e.g. deleting [a, b] where a fails and b succeeds returns true.
				result = false;
				try {
					file = ZUtils.getSkinResources(lists[0].get(i), SelectImageActivity.instance.getApplicationContext());
					result = file.delete();
					if (!result) {
						continue;
					}
				} catch (Exception e) {
					AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e);
					CrashReporter.logException(e);
				} finally {
					// let the media scanner know the file is gone
					if (result) {
						Intent leIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						leIntent.setData(Uri.fromFile(file));
						owner.activity.sendBroadcast(leIntent);
					}
				}
			}
		}
		return result;
	}
	protected void handleDeleteResult(Boolean result) {
		if (!result) {
			Toast.makeText(SelectImageActivity.instance.getApplicationContext(),
					R.string.problemanellarimozioneimg, Toast.LENGTH_LONG)
					.show();
		} else {
			try {
				// The owner's mode may be a framework or a support ActionMode; the framework cast
				// is tried first and a failed cast falls through to the support cast below.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					ActionMode mode = (ActionMode) owner.actionMode;
					mode.finish();
				}
			} catch (Exception e) {
				AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e);
				CrashReporter.logException(e);
				try {
					android.support.v7.view.ActionMode mode = (android.support.v7.view.ActionMode) owner.actionMode;
					mode.finish();
				} catch (Exception e2) {
					AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e2);
					CrashReporter.logException(e);
				}
			}
			owner.activity.loadImages();
		}
	}
}

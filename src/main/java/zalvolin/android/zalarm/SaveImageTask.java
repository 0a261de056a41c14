/*
 * Copies an image picked or shared from another app into a target file in the background, then
 * shows it. copyToStorage reads the source from the intent's data URI or, when there is none, its
 * EXTRA_STREAM extra, and copies through the activity's helpers; handleSaveResult then closes the
 * progress dialog and shows either the saved file's preview or a toast.
 */
package zalvolin.android.zalarm;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

class SaveImageTask extends AsyncTask {
	final SelectImageActivity activity;
	final AlertDialog dialog;
	final File targetFile;
	final Intent intent;
	SaveImageTask(SelectImageActivity pActivity, AlertDialog pDialog, File pTargetFile, Intent pIntent) {
		activity = pActivity;
		dialog = pDialog;
		targetFile = pTargetFile;
		intent = pIntent;
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return copyToStorage(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	@Override
	protected void onPostExecute(Object result) {
		handleSaveResult((Boolean) result);
	}
	@Override
	protected void onPreExecute() {
	}
	protected void handleSaveResult(Boolean result) {
		// A failed dismissal is only logged, so the result is still handled.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			AppUtils.logError("WAD-SelectImageActivity", "ececezione",e);
			CrashReporter.logException(e);
		}
		if (result) {
			// Tells the media scanner about the new file so other apps can see it.
			Intent leIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile));
			activity.sendBroadcast(leIntent);
				AppUtils.logDebug("WAD-SelectImageActivity","restartApp14");
			AppUtils.logDebug("WAD-SelectImageActivity", "showHide8");
			activity.showImagePreview(true, true, targetFile.getName(), false);
		} else {
			Toast.makeText(SelectImageActivity.instance.getApplicationContext(), R.string.datanullpickimage, Toast.LENGTH_LONG).show();
		}
	}
	protected Boolean copyToStorage(String... filePath) {
		boolean su = false;
		if (intent.getData() != null) {
			// On API 23 and above a persistable read grant is requested for the URI; if that
			// throws, the copy is still attempted.
			if(Build.VERSION.SDK_INT >= 23) {
				try {
					AppUtils.logDebug("WAD-SelectImageActivity","takePersistableUriPermission on "+intent.getData());
					activity.getContentResolver().takePersistableUriPermission(intent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} catch (Exception e) {
					CrashReporter.logException(e);
					AppUtils.logError("WAD-SelectImageActivity", e);
				}
			}
			try {
				AppUtils.logDebug("WAD-SelectImageActivity","salvo file in "+ targetFile);
				String path = activity.getRealPathFromUri(intent);
				// The resolved path may still be a content URI string, which has to go through the
				// content resolver rather than java.io.File.
				if(path.startsWith("content")) {
					su = activity.copyUriToFile(path, targetFile);
				} else {
					su = activity.copyFile(new File(path), targetFile, false);
				}
			}
			catch (Exception e) {
				AppUtils.logError("WAD-SelectImageActivity", "eccezzione",e);
				CrashReporter.logException(e);
				su = false;
			}
		} else if (intent.getExtras() != null) {
			try {
				Bundle extras = intent.getExtras();
				Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
				// A content URI is copied through the resolver; otherwise its path is used as a file.
				if ("content".equals(uri.getScheme())) {
					su = activity.copyUriToFile(uri.toString(), targetFile);
				} else {
					su = activity.copyFile(new File(uri.getPath()), targetFile, false);
				}
			} catch (Exception e) {
				CrashReporter.logException(e);
				AppUtils.logError("WAD-SelectImageActivity", "eccezzione",e);
				su = false;
			}
		}
		return su;
	}
}

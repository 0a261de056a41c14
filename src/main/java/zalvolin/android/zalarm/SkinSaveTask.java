/*
 * Saves one skin in the background. It downloads the skin's asset files, replaces the skin's
 * fields with the local file names, and writes the serialized skin through the skin content
 * provider. doInBackground delegates to a(Void...) and onPostExecute to a(Boolean). The result is
 * true when everything was stored, and false after any exception. On success, mode 2 applies the
 * skin and restarts the app; any other mode marks the list entry as saved and refreshes the list.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import uk.co.chrisjenx.calligraphy.ZUtils;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.AdapterWrapper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SkinSaveTask extends AsyncTask<Void, Void, Boolean> {
	final SkinListDialogTask loader;
	final ClockStyle skin;
	final ContentValues values;
	final List skins;
	final int position;
	final int mode;

	SkinSaveTask(SkinListDialogTask cu1, ClockStyle h1, ContentValues contentvalues, List list, int i, int j) {
		loader = cu1;
		skin = h1;
		values = contentvalues;
		skins = list;
		position = i;
		mode = j;
	}

	/**
	 * Changes skin in place, so the serialized blob names the downloaded files instead of the
	 * values that were passed to downloadFile.
	 */
	protected Boolean a(Void... avoid) {
		try {
			// An empty dialImage or the value none means there is no dial image to fetch.
			if (skin.dialImage.length() > 0 && !skin.dialImage.equals("none")) {
				File f = SharedLibUtils.downloadFile(skin.dialImage, ZUtils.getMyStorageDirectory(true, loader.activity));
				skin.dialImage = f.getName();
				// The media-scan broadcast registers the new dial file with the system media
				// index.
				loader.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(f)));
			}
			if (skin.style == 1 && !skin.clockType.equals("Digital")) {
				File f2 = SharedLibUtils.downloadFile(skin.clockType, ZUtils.getMyStorageDirectory(true, loader.activity));
				skin.clockType = f2.getName();
			}
			// An empty clockSkin becomes Default, which is never downloaded; SkinDeleteListener
			// also skips Default.
			if (skin.clockSkin.equals("")) {
				skin.clockSkin = "Default";
			} else if (!skin.clockSkin.equals("Default")) {
				AppUtils.logDebug("WAD-ClockActivity", skin.clockSkin);
				File f3 = SharedLibUtils.downloadFile(skin.clockSkin, ZUtils.getMyStorageDirectory(true, loader.activity));
				skin.clockSkin = f3.getName();
			}
			values.put("blob", skin.serialize());
			// The list entry's visible flag, not skin's, decides the write. A saved entry updates
			// the row whose uid equals its colorName; otherwise a new row is inserted.
			if (((ClockStyle) skins.get(position)).visible) {
				loader.activity.getContentResolver().update(SkinContract.CONTENT_URI, values, "uid = ?", new String[]{((ClockStyle) skins.get(position)).colorName});
			} else {
				loader.activity.getContentResolver().insert(SkinContract.CONTENT_URI, values);
			}
			return true;
		} catch (ConnectException connectexception) {
			return false;
		} catch (MalformedURLException ex) {
			AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
			CrashReporter.logException(ex);
			return false;
		} catch (SocketException ex) {
			AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
			return false;
		} catch (UnknownHostException ex) {
			AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
			CrashReporter.logException(ex);
			return false;
		} catch (IOException ex) {
			AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
			return false;
		} catch (Exception ex) {
			AppUtils.logError("WAD-ClockActivity", "eccezzione", ex);
			CrashReporter.logException(ex);
			return false;
		}
	}

	protected void a(Boolean aBoolean) {
		boolean hideControls = true;
		if (aBoolean) {
			// Mode 2 follows the apply path of SkinApplyListener and also closes the list dialog
			// before the restart.
			if (mode == 2) {
				SharedLibUtils.applySkin(skin, loader.activity);
				try {
					if (ClockActivity.skinDialog != null && ClockActivity.skinDialog.isShowing()) {
						ClockActivity.skinDialog.dismiss();
					}
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
				AppUtils.logDebug("WAD-ClockActivity", "restartApp12");
				try {
					if (loader.dialog != null && loader.dialog.isShowing()) {
						loader.dialog.dismiss();
					}
				} catch (Exception e) {
					AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
					CrashReporter.logException(e);
				}

				SharedLibUtils.restartApp(true, loader.activity);
				// The controls are left hidden because the app is restarting.
				hideControls = false;
			} else {
				((ClockStyle) skins.get(position)).visible = true;
				((AdapterWrapper) ((ListView) loader.view.findViewById(R.id.listSkin)).getAdapter()).notifyDataSetChanged();
			}
		} else {
			// On failure the list entry is left unchanged and an error toast is shown.
			Toast.makeText(loader.activity, R.string.errorenelsalvareskin, Toast.LENGTH_LONG).show();
		}
		// For every outcome except a mode 2 success, the spinner row and list are shown again and
		// the progress view is hidden.
		if (hideControls) {
			loader.view.findViewById(R.id.listSkinSpinnerLayout).setVisibility(View.VISIBLE);
			loader.view.findViewById(R.id.listSkinLayout).setVisibility(View.VISIBLE);
			loader.view.findViewById(R.id.skinProgress).setVisibility(View.GONE);
		}
		return;
	}

	@Override
	protected Boolean doInBackground(Void... avoid) {
		return a(avoid);
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		a(aBoolean);
	}
}

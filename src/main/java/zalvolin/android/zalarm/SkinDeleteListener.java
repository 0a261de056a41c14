/*
 * Deletes a stored skin from the list and then reloads the list. A skin can name up to three asset
 * files: a dial image, a clock-type file for non-Digital style 1 skins, and a clock skin other
 * than Default. Each file is deleted only when exactly one row's blob still contains its name. The
 * lookup tries the storage directory first and falls back to the internal files directory. The
 * skin row is then deleted by id, and a new list task is started with the current spinner
 * selections.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import uk.co.chrisjenx.calligraphy.ZUtils;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.model.SkinContract;

class SkinDeleteListener implements DialogInterface.OnClickListener {
	final SkinListDialogTask loader;
	final List skins;
	final View rootView;
	final AlertDialog dialog;
	final Activity activity;

	SkinDeleteListener(SkinListDialogTask cu1, List list, View view, AlertDialog alertdialog, Activity ctx) {
		loader = cu1;
		skins = list;
		rootView = view;
		dialog = alertdialog;
		activity = ctx;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int p) {
		Cursor cursore;
		File f;
		File f2;
		String dialImage = ((ClockStyle) skins.get(p)).dialImage;
		// An empty dialImage means the skin has no dial file, so no query is made.
		if (dialImage.length() > 0) {
			// Wrapping the name in % makes any row whose serialized blob contains it match. With a
			// count of 1, only the skin being deleted still refers to the file.
			cursore = activity.getContentResolver().query(SkinContract.CONTENT_URI,
					new String[]{"_id"}, "blob LIKE ?", new String[]{"%" + dialImage + "%"}, null);
			if (cursore != null) {
				// the file is removed only when no other skin references it
				if (cursore.getCount() == 1)
					try {
						f = new File(ZUtils.getMyStorageDirectory(true, activity), dialImage);
						if (f.exists()) {
							f.delete();
						} else {
							// The internal files directory is checked only when the file is not in
							// the storage directory.
							f2 = new File(activity.getFilesDir(), dialImage);
							if (f2.exists()) {
								f2.delete();
							}
						}
					} catch (Exception e) {
						// Errors are logged and reported, but they do not stop the other files or
						// the row deletion.
						AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
						CrashReporter.logException(e);
					}
				cursore.close();
			}
		}
		// This is the same condition SkinSaveTask uses to decide whether clockType is downloaded
		// as a file.
		if (((ClockStyle) skins.get(p)).style == 1 && !((ClockStyle) skins.get(p)).clockType.equals("Digital")) {
			cursore = activity.getContentResolver().query(SkinContract.CONTENT_URI,
					new String[]{"_id"}, "blob LIKE ?", new String[]{"%" + ((ClockStyle) skins.get(p)).clockType + "%"}, null);
			if (cursore != null) {
				if (cursore.getCount() == 1)
					try {
						f = new File(ZUtils.getMyStorageDirectory(true, activity), ((ClockStyle) skins.get(p)).clockType);
						if (f.exists()) {
							f.delete();
						} else {
							f2 = new File(activity.getFilesDir(), ((ClockStyle) skins.get(p)).clockType);
							if (f2.exists()) {
								f2.delete();
							}
						}
					} catch (Exception e) {
						AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
						CrashReporter.logException(e);
					}
				cursore.close();
			}
		}
		// SkinSaveTask never downloads a clockSkin of Default, so there is no file to remove.
		if (!((ClockStyle) skins.get(p)).clockSkin.equals("Default")) {
			cursore = activity.getContentResolver().query(SkinContract.CONTENT_URI,
					new String[]{"_id"}, "blob LIKE ?", new String[]{"%" + ((ClockStyle) skins.get(p)).clockSkin + "%"}, null);
			if (cursore != null) {
				if (cursore.getCount() == 1)
					try {
						f = new File(ZUtils.getMyStorageDirectory(true, activity), ((ClockStyle) skins.get(p)).clockSkin);
						if (f.exists()) {
							f.delete();
						} else {
							f2 = new File(activity.getFilesDir(), ((ClockStyle) skins.get(p)).clockSkin);
							if (f2.exists()) {
								f2.delete();
							}
						}
					} catch (Exception e) {
						AppUtils.logError("WAD-ClockActivity", "eccezzione", e);
						CrashReporter.logException(e);
					}
				cursore.close();
			}
		}

		// The row is addressed by appending the skin id to the content URI. Exactly one deleted
		// row counts as success; any other count shows the error toast.
		int res = activity.getContentResolver().delete(Uri.withAppendedPath(SkinContract.CONTENT_URI, String.valueOf(((ClockStyle) skins.get(p)).id)), null, null);
		if (res == 1) {
			Toast.makeText(activity, R.string.skinrimosso, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.errorerimozioniskin, Toast.LENGTH_LONG).show();
		}
		// A new task replaces the shared skinTask. It runs with the location, type and order
		// spinner positions, in that order, the same order the selection listeners use.
		ClockActivity.skinTask = new SkinListDialogTask(activity, dialog, rootView);
		ClockActivity.skinTask.execute(new Integer[]{Integer.valueOf(((Spinner) dialog.findViewById(R.id.skinLocationSpinner)).getSelectedItemPosition()), Integer.valueOf(((Spinner) dialog.findViewById(R.id.skinTypeSpinner)).getSelectedItemPosition()), Integer.valueOf(((Spinner) dialog.findViewById(R.id.skinOrderSpinner)).getSelectedItemPosition())});
	}
}

/*
 * Reloads the skin list on a button click, keeping the current filters. It hides the list, shows
 * the progress view, cancels the running list task, and starts a new one with all three spinner
 * positions.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

class SkinReloadListener implements View.OnClickListener {
	final SkinListDialogTask loader;
	final View rootView;
	final AlertDialog dialog;
	final Activity activity;

	SkinReloadListener(SkinListDialogTask cu1, View view, AlertDialog alertdialog, Activity ctx) {
		loader = cu1;
		rootView = view;
		dialog = alertdialog;
		activity = ctx;
	}

	@Override
	public void onClick(View view) {
		rootView.findViewById(R.id.listSkinLayout).setVisibility(View.GONE);
		rootView.findViewById(R.id.skinProgress).setVisibility(View.VISIBLE);
		// The old task is cancelled before skinTask is overwritten, because after that nothing
		// here refers to it.
		ClockActivity.cancelSkinTask();
		ClockActivity.skinTask = new SkinListDialogTask(activity, dialog, rootView);
		ClockActivity.skinTask.execute(Integer.valueOf(((Spinner) dialog.findViewById(R.id.skinLocationSpinner)).getSelectedItemPosition()), Integer.valueOf(((Spinner) dialog.findViewById(R.id.skinTypeSpinner)).getSelectedItemPosition()), Integer.valueOf(((Spinner) dialog.findViewById(R.id.skinOrderSpinner)).getSelectedItemPosition()));
		return;
	}
}

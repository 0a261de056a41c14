/*
 * Reloads the skin list when the type spinner changes. It hides the list, shows the progress view,
 * cancels the running list task, and stores a new SkinListDialogTask in ClockActivity.skinTask.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class SkinTypeSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
	final SkinListDialogTask loader;
	final View rootView;
	final AlertDialog dialog;
	final Activity activity;

	SkinTypeSelectListener(SkinListDialogTask cu1, View view, AlertDialog alertdialog, Activity ctx) {
		loader = cu1;
		rootView = view;
		dialog = alertdialog;
		activity = ctx;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int p, long l) {
		rootView.findViewById(R.id.listSkinLayout).setVisibility(View.GONE);
		rootView.findViewById(R.id.skinProgress).setVisibility(View.VISIBLE);
		// The old task is cancelled before skinTask is overwritten, because after that nothing
		// here refers to it.
		ClockActivity.cancelSkinTask();
		ClockActivity.skinTask = new SkinListDialogTask(activity, dialog, rootView);
		// The new selection p goes in as the second (type) argument. Location and order are read
		// from their spinners, which keeps the location, type, order argument order.
		ClockActivity.skinTask.execute(Integer.valueOf(((Spinner) dialog.findViewById(R.id.skinLocationSpinner)).getSelectedItemPosition()), Integer.valueOf(p), Integer.valueOf(((Spinner) dialog.findViewById(R.id.skinOrderSpinner)).getSelectedItemPosition()));
		return;
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}

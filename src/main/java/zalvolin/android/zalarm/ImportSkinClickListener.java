/*
 * Handles a view click by cancelling its dialog and opening a time picker. The picker gets the
 * current ClockActivity.nextAlarmTime and the stored path. It also gets an ActiveSkinListener,
 * which refreshes the shared alarm state when it fires.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class ImportSkinClickListener implements android.view.View.OnClickListener {
	final ClockActivity activity;
	final AlertDialog dialog;
	final String path;

	ImportSkinClickListener(ClockActivity contexts, AlertDialog alertdialog, String s1) {
		this.activity = contexts;
		this.dialog = alertdialog;
		this.path = s1;
	}

	@Override
	public void onClick(View view) {
		dialog.cancel();
		SharedLibUtils.showTimePicker(activity.getSupportFragmentManager(), ClockActivity.mActivity, new ActiveSkinListener(this), ClockActivity.nextAlarmTime, true, null, path);
	}
}

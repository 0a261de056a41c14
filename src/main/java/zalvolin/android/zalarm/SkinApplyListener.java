/*
 * Confirm handler for applying a skin that is already stored. It applies the ClockStyle at
 * position through SharedLibUtils, closes the shared skin dialog if it is showing, and restarts
 * the app.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SkinApplyListener implements DialogInterface.OnClickListener {
	final SkinOptionsClickListener optionsListener;
	final int position;

	SkinApplyListener(SkinOptionsClickListener cw1, int p) {
		this.optionsListener = cw1;
		this.position = p;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		SharedLibUtils.applySkin((ClockStyle) optionsListener.skins.get(position), optionsListener.loader.activity);
		// A failure to dismiss is only reported, so the restart still runs.
		try {
			if (ClockActivity.skinDialog != null && ClockActivity.skinDialog.isShowing()) {
				ClockActivity.skinDialog.dismiss();
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		AppUtils.logDebug("WAD-ClockActivity", "restartApp11");
		SharedLibUtils.restartApp(true, optionsListener.loader.activity);
	}
}

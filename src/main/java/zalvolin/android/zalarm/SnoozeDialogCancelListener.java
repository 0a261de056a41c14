/*
 * Runs when the snooze-minutes picker is dismissed without a choice. It clears the snoozed flag
 * and restarts voice recognition if a spoken snooze phrase is set while the snooze button is
 * visible, or if any stop phrase is set.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;

class SnoozeDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
	
	final ActivityMessageHandler handler;

	SnoozeDialogCancelListener(final ActivityMessageHandler handler) {

		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "dialog cancelled");
		handler.activity.snoozed = false;
		if ((!handler.activity.vocalSnoozeText.equals("") && handler.activity.snoozeButton != null && handler.activity.snoozeButton.getVisibility() == View.VISIBLE)
				|| (!handler.activity.vocalStopText.equals(""))) {
			handler.activity.startVoiceRequest(this.getClass().getPackage().getName());
		}
	}
}

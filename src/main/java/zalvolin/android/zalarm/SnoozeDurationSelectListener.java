/*
 * Turns the picker selection into a snooze call by multiplying the index by 60, so index 5 calls
 * snooze(300).
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class SnoozeDurationSelectListener implements android.content.DialogInterface.OnClickListener {

	final ActivityMessageHandler handler;

	SnoozeDurationSelectListener(final ActivityMessageHandler handler) {

		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int index) {

		handler.activity.snooze(index * 60);
	}

}

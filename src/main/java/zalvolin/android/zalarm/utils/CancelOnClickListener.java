/*
 * Cancels the dialog it is attached to, whichever button was pressed.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

final class CancelOnClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

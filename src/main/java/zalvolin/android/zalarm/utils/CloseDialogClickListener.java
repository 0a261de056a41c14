/*
 * Dismisses the dialog it is attached to, ignoring which button was pressed.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Public click listener that dismisses its dialog regardless of the button index passed in.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

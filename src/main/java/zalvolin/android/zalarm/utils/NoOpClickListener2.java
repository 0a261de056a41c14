/*
 * Dialog click listener whose onClick ignores the dialog and button entirely.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

final class NoOpClickListener2 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}

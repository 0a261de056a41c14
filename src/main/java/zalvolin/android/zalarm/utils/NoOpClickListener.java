/*
 * Does nothing when clicked; WebradioDialogClickListener uses it for the negative button, where
 * the alert dialog's own closing is all that happens.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	final WebradioDialogClickListener parent;
	
	NoOpClickListener(WebradioDialogClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing
	}

}

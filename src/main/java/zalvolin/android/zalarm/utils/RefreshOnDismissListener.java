/*
 * Asks SharedLibUtils to cancel its webradio task every time the dialog closes, whatever closed
 * it.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;

class RefreshOnDismissListener implements DialogInterface.OnDismissListener {

	final AddWebradioDialogClickListener owner;
	
	RefreshOnDismissListener(AddWebradioDialogClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		SharedLibUtils.cancelWebradioTask();
	}

}

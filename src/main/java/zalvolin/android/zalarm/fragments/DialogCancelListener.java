/*
 * Cancels the dialog when its button is pressed, so any OnCancelListener set on the dialog runs,
 * which dismiss() would not do.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

/**
 * Click Listener for repetition Cancel button.
 * 
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
	
	final RepetitionClickListener owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	DialogCancelListener(
			RepetitionClickListener owner) {
		this.owner = owner;
	}
}

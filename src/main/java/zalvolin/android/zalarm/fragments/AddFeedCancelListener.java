/*
 * Dismisses the dialog it is attached to as a button handler; nothing is saved or changed.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class AddFeedCancelListener implements DialogInterface.OnClickListener{
	final AddFeedClickListener2 parent;

	AddFeedCancelListener(AddFeedClickListener2 p){
		this.parent=p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

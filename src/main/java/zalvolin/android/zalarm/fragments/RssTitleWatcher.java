/*
 * Enables the name dialog's positive button only while the name field holds text, so a feed cannot
 * be saved from this dialog without a name.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

class RssTitleWatcher implements TextWatcher{
	final AddFeedClickListener2 parent;
	final AlertDialog dialog;
	
	RssTitleWatcher(AddFeedClickListener2 a, AlertDialog d){
		this.parent=a;
		this.dialog=d;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Only this callback acts, and it changes the button only when its state differs: typing a
		// first letter enables it, and deleting the last one disables it.
		if (s.length()>0){
			if (!dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()){
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			}
		}else{
			if (dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()){
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}
		}
	}

}

/*
 * After each edit, keeps a dialog's positive button enabled only while the watched text is
 * non-empty. WebradioDialogClickListener pairs it with the title field and disables the button
 * right after showing the dialog.
 */
package zalvolin.android.zalarm.utils;

import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

class OkButtonWatcher implements TextWatcher {
	final WebradioDialogClickListener parent;
	final AlertDialog dialog;
	
	OkButtonWatcher(WebradioDialogClickListener parent, AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// no-op
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// no-op
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Empty text disables the button and any character enables it; each setter runs only if
		// the state would change.
		if(s.length() > 0) {
			if(!dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled())
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		} else {
			if(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled())
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		}
	}
}

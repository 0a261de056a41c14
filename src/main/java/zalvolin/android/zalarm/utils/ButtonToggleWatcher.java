/*
 * On every change to the watched text, turns one button off and the other on, so any edit leaves
 * disableButton disabled and enableButton enabled.
 */
package zalvolin.android.zalarm.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * On every text change, disable one button and enable the other
 */
class ButtonToggleWatcher implements TextWatcher {

	final Button disableButton;
	final Button enableButton;
	final AddWebradioUrlDialogListener owner;
	
	ButtonToggleWatcher(AddWebradioUrlDialogListener owner, Button disableButton, Button enableButton) {
		this.owner = owner;
		this.disableButton = disableButton;
		this.enableButton = enableButton;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// not used
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// not used
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each setter runs only when the state actually differs, so keystrokes after the first
		// change nothing.
		if(disableButton.isEnabled()) disableButton.setEnabled(false);
		if(!enableButton.isEnabled()) enableButton.setEnabled(true);
	}

}

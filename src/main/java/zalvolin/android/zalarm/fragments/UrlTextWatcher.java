/*
 * Forces the URL to be checked again whenever it is edited. Each change enables the negative
 * button again and disables the positive one until FeedTestTask approves the new text.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

final class UrlTextWatcher implements TextWatcher{

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// This runs on every keystroke, so even an edit that restores the earlier text needs a new
		// check.
		FeedRssFragment.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
		FeedRssFragment.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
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


	}

}

/*
 * After each edit, stores the trimmed EditText text in the PostItFragment's pages at pageIndex, or
 * appends it when pageIndex is past the end.
 */
package zalvolin.android.zalarm.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import zalvolin.android.zalarm.log.AppUtils;

class PostItTextWatcher implements TextWatcher {

	final PostItFragment owner;

	PostItTextWatcher(PostItFragment fragment) {
		super();
		owner = fragment;
	}

	public void afterTextChanged(Editable paramEditable) {
		String s = paramEditable.toString().trim();
		AppUtils.logDebug("WAD-alarmActivityPostit", "Entrato qui con postit "
				+ s + " size lista " + owner.pages.size());
		// Example: with no pages and pageIndex 0, the text becomes page 0. This also runs when
		// showPage fills the field with setText.
		if (owner.pages.size() > owner.pageIndex)
			owner.pages.set(owner.pageIndex, s);
		else
			owner.pages.add(s);
	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}

}

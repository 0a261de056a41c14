/*
 * Moves the PostItFragment to its next page on click, appending a blank page when the last page
 * has text. Clicks are ignored while the dialog is open.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.EditText;

import zalvolin.android.zalarm.R;

class PostItNextListener implements View.OnClickListener {
	final PostItFragment owner;

	PostItNextListener(PostItFragment fragment) {
		super();
		owner = fragment;
	}

    public void onClick(View paramView) {
        if (owner.dialog == null) {

            // Example: with pages [x], pageIndex 0 and text "x", a blank page is appended and
            // pageIndex becomes 1. With empty text and no next page, nothing changes.
            if ((owner.pages.size() > (owner.pageIndex + 1))
                    || (((EditText) owner.rootView.findViewById(R.id.editTextpostIt))
                            .getText().toString().length() <= 0)) {
                if (owner.pages.size() > (owner.pageIndex + 1))
                    owner.pageIndex += 1;
            } else {
                owner.pages.add("");
                owner.pageIndex += 1;
            }
            owner.showPage();
        }
    }

}

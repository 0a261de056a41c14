/*
 * Moves the PostItFragment back one page on click, stopping at page 0, and ignores clicks while
 * its dialog is open.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

class PostItPrevListener implements View.OnClickListener {

	final PostItFragment owner;

	PostItPrevListener(PostItFragment fragment) {
		super();
		owner = fragment;
	}

	public void onClick(View paramView) {
		if (owner.dialog == null) {
			if (owner.pageIndex > 0)
				owner.pageIndex -= 1;
			owner.showPage();
		}

	}

}

/*
 * Deletes the owning PostItFragment's current page on click and shows the page before it. Clicks
 * are ignored while the fragment's dialog is open.
 */
package zalvolin.android.zalarm.fragments;

import app.diagnostics.CrashReporter;

import android.view.View;

import zalvolin.android.zalarm.log.AppUtils;

class PostItDeleteListener implements View.OnClickListener {
	final PostItFragment owner;

	PostItDeleteListener(PostItFragment fragment) {
		super();
		owner = fragment;
	}

	public void onClick(View paramView) {
		try {
			if (owner.dialog == null) {
				// Index 0 is never removed. With pageIndex 2, page 2 is dropped and page 1 is
				// shown.
				if (owner.pageIndex > 0) {
					owner.pages.remove(owner.pageIndex);
					owner.pageIndex -= 1;
					owner.showPage();
				}
			}

		} catch (Exception e) {
			AppUtils.logError("WAD-alarmActivityPostit", "eccezzione", e);
			CrashReporter.logException(e);
		}

	}

}

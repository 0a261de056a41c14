/*
 * Opens the market page for a fixed package name through SharedLibUtils, ignoring which button was
 * pressed.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class PackageActionClickListener implements DialogInterface.OnClickListener {

	final Activity activity;
	final String pkg;
	
	PackageActionClickListener(Activity activity, String pkg) {
		this.activity = activity;
		this.pkg = pkg;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The package is fixed at construction, so this listener always opens the same page.
		SharedLibUtils.openMarketPage(activity, pkg);
	}
}

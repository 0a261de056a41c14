/*
 * Dialog button handler that only dismisses the dialog; the click never uses the stored fragment
 * reference.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener{


	DismissListener(WeatherProfileFragment fragment) {
		this.fragment = fragment;
	}

	final WeatherProfileFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

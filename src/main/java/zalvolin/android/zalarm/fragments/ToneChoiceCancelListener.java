/*
 * Dialog button handler that closes the dialog it is attached to, without changing anything in the
 * fragment.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class ToneChoiceCancelListener implements DialogInterface.OnClickListener {
	final WeatherProfileFragment fragment;
	ToneChoiceCancelListener(WeatherProfileFragment fragment) {this.fragment = fragment;}

	public void onClick(DialogInterface arg0, int arg1) { // dismiss dialog
		arg0.dismiss();
	}
}

package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the fragment reference is never used.
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final WeatherProfileFragment fragment;
	DismissDialogListener2(WeatherProfileFragment fragment) {this.fragment = fragment;}

	public void onClick(DialogInterface arg0, int arg1) { // dismiss dialog
		arg0.dismiss();
	}
}

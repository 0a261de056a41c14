/*
 * Dialog button handler that dismisses the dialog whose button was pressed; unlike cancel, dismiss
 * does not fire the dialog's cancel listener.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final WeatherProfileFragment fragment;
	CloseDialogListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
	public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
	}  
}

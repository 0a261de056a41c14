/*
 * Dialog button handler that cancels the dialog whose button was pressed, so any cancel listener
 * set on that dialog also runs.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final WeatherProfileFragment fragment;
  CancelDialogListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
  public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
  }
}

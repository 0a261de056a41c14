/*
 * Shows an informational dialog with the weather hint message under the info title, using the
 * ActivityDialog style. Its OK button has a null listener, so pressing it only closes the dialog.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

class WeatherHintDialogListener implements View.OnClickListener {
	final WeatherProfileFragment fragment;
	WeatherHintDialogListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
	public void onClick(View arg0) { // shows hint dialog
  		AlertDialog.Builder adb = new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
		adb.setTitle(R.string.info);
		adb.setMessage(R.string.hintmeteo);
		adb.setPositiveButton(R.string.ok, null);
		adb.create().show(); 
	}
}

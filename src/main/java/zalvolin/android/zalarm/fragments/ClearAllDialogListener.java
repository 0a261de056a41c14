/*
 * On confirmation, it empties the static condition list shared by the weather profile fragment and
 * has the fragment save the now empty list. It then switches the form back to date mode.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class ClearAllDialogListener implements DialogInterface.OnClickListener {
	final WeatherProfileFragment fragment;
	ClearAllDialogListener(WeatherProfileFragment fragment) {this.fragment = fragment;}
	public void onClick(DialogInterface arg0, int arg1) {
		WeatherProfileFragment.conditions.clear();		
		fragment.saveConditions();
		fragment.showDateMode();
	}		
}

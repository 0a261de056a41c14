/*
 * Handles a tap in an artist list inside a dialog. It shows the tapped row's text in the target
 * TextView and stores it under the given key in the shared profile values with an
 * "ARTISTARINGTONE:" prefix. It then sets the update flag and cancels the dialog.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class ArtistRingtoneItemClickListener implements AdapterView.OnItemClickListener {

	ArtistRingtoneItemClickListener(final WeatherProfileFragment fragment, TextView t, String storeKey, AlertDialog d) {
		this.fragment = fragment;
		this.textView = t;
		this.key = storeKey;
		this.dialog = d;
	}

	final WeatherProfileFragment fragment;

	final TextView textView;

	final String key;

	final AlertDialog dialog;

	public void onItemClick(AdapterView<?> arg0, View item, int arg2, long arg3) {
		// The row view itself is cast to TextView, so this list's rows must be plain TextViews.
		String selectedValue = ((TextView)item).getText().toString(); 
		this.textView.setText(selectedValue);
		// The prefix becomes part of the stored string, so anything reading this key gets the
		// prefix followed by the row text.
		ProfileTabHostActivity.profileValues.put(this.key, "ARTISTARINGTONE:"+selectedValue);
		ProfileTabHostActivity.profileValues.put("update", true);
		dialog.cancel();
	}

}

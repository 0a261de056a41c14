/*
 * Dialog button handler that dismisses the dialog and then has the fragment open its ringtone
 * picker for the list position stored at construction.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class DismissAndSetListener implements DialogInterface.OnClickListener{


	DismissAndSetListener(WeatherProfileFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	final WeatherProfileFragment fragment;

	final int position;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.pickRingtone(position);
	}

}

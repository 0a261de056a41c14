/*
 * Dialog button handler that dismisses the dialog and then asks the fragment to show its artist
 * choice dialog for the list position stored at construction.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class DismissAndRemoveListener implements DialogInterface.OnClickListener{


	DismissAndRemoveListener(WeatherProfileFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	final WeatherProfileFragment fragment;

	final int position;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.showArtistChoiceDialog(position);
	}

}

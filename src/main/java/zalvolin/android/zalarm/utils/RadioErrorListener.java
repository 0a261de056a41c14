/*
 * Error callback for the URL test. It shows an invalid-radio toast, re-enables the play button and
 * returns focus to the URL field so another address can be tried.
 */
package zalvolin.android.zalarm.utils;

import android.media.MediaPlayer;
import android.widget.Toast;

import zalvolin.android.zalarm.R;

class RadioErrorListener implements MediaPlayer.OnErrorListener {

	final WebradioUrlClickListener parent;
	
	RadioErrorListener(WebradioUrlClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(parent.outer.owner.fragment.getActivity(), 
				parent.outer.owner.fragment.getActivity().getString(R.string.radiononvalida), 
				Toast.LENGTH_LONG).show();
		parent.playButton.setEnabled(true);
		parent.urlText.requestFocus();
		// Returning true marks the error as handled, so the player does not go on to call its
		// completion listener.
		return true;
	}

}

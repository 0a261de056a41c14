/*
 * Runs once the tested stream is prepared: it stops the player and enables the confirm button.
 */
package zalvolin.android.zalarm.utils;

import android.media.MediaPlayer;

class RadioPreparedListener implements MediaPlayer.OnPreparedListener {

	final WebradioUrlClickListener parent;
	
	RadioPreparedListener(WebradioUrlClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.stop();
		parent.confirmButton.setEnabled(true);
	}
	
}

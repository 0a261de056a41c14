/*
 * Releases a MediaPlayer whenever the dialog closes, so the player is freed however the dialog was
 * dismissed.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import app.diagnostics.CrashReporter;

/**
 * Release a MediaPlayer on dismiss
 */
class PlayerReleaseDismissListener implements DialogInterface.OnDismissListener {

	final MediaPlayer player;
	final AddWebradioUrlDialogListener outer;
	
	PlayerReleaseDismissListener(AddWebradioUrlDialogListener owner, MediaPlayer player) {
		this.outer = owner;
		this.player = player;
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any exception from release is logged through CrashReporter and swallowed, so dismissal
		// always completes.
		try {
			player.release();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

}

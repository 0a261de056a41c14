/*
 * Dismisses the dialog and then releases the given MediaPlayer; if releasing fails, the error is
 * logged and nothing is thrown.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import app.diagnostics.CrashReporter;

/**
 * Dismiss a dialog and release a MediaPlayer
 */
class PlayerReleaseClickListener implements DialogInterface.OnClickListener {

	final MediaPlayer player;
	final AddWebradioUrlDialogListener outer;
	
	PlayerReleaseClickListener(AddWebradioUrlDialogListener owner, MediaPlayer player) {
		this.outer = owner;
		this.player = player;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A failed release is only reported to CrashReporter; the dialog is already closed by
		// then, and the click never throws.
		try {
			player.release();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

}

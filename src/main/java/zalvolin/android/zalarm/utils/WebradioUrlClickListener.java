/*
 * Tests the typed URL by preparing a new MediaPlayer on it asynchronously. The play button stays
 * disabled while the test runs. On success, RadioPreparedListener enables confirm; on failure,
 * RadioErrorListener re-enables play, as the synchronous error path here also does.
 */
package zalvolin.android.zalarm.utils;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

/**
 * Tests the entered webradio URL by preparing a MediaPlayer with it
 */
class WebradioUrlClickListener implements View.OnClickListener {

	final EditText urlText;
	final Button playButton;
	final Button confirmButton;
	final AddWebradioUrlDialogListener outer;
	
	WebradioUrlClickListener(AddWebradioUrlDialogListener owner, EditText urlText, Button playButton, Button confirmButton) {
		this.outer = owner;
		this.urlText = urlText;
		this.playButton = playButton;
		this.confirmButton = confirmButton;
	}
	
	@Override
	public void onClick(View v) {
		// A missing field shows a generic error toast; an empty one asks for a URL.
		if(this.urlText != null) {
			String url = urlText.getText().toString();
			if(url.length() > 0) {
				// Disabled before preparing so a second tap cannot start another player during the
				// test.
				playButton.setEnabled(false);
				MediaPlayer player = new MediaPlayer();
				// Both listeners are set before prepareAsync, so neither callback can arrive
				// unhandled.
				player.setOnErrorListener(new RadioErrorListener(this));
				player.setOnPreparedListener(new RadioPreparedListener(this));
				try {
					player.setDataSource(url);
					player.prepareAsync();
				} catch (Exception e) {
					CrashReporter.logException(e);
					Toast.makeText(outer.owner.fragment.getActivity(), 
							outer.owner.fragment.getActivity().getString(R.string.urlerrato), 
							Toast.LENGTH_LONG).show();
					AppUtils.logError("WAD-SharedLib", e);
					this.playButton.setEnabled(true);
					this.urlText.requestFocus();
				}
			} else {
				Toast.makeText(outer.owner.fragment.getActivity(), outer.owner.fragment.getActivity().getString(R.string.inserisciurl), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(outer.owner.fragment.getActivity(), R.string.errore, Toast.LENGTH_LONG).show();
		}

	}

}

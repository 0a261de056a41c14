/*
 * Wraps the AudioManager focus calls for the alarm stream and turns the system's focus callbacks
 * into the two MediaFocusListener calls. requestFocus and abandonFocus return whether the system
 * granted the request. The helper registers itself as the focus listener, so focus must be
 * abandoned through the same instance that requested it.
 */
package zalvolin.android.zalarm.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons audio focus for the alarm stream and forwards focus changes to the
 * listener.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	private final AudioManager audioManager;
	private final MediaFocusListener listener;

	public AudioFocusHelper(Context context, MediaFocusListener listener) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
				audioManager.requestAudioFocus(this, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// A null listener is accepted; focus changes are then ignored.
		if (listener == null) return;
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				listener.onGainedAudioFocus();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			// Permanent and transient loss are reported alike, as loss without ducking; only the
			// can-duck loss passes true.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				listener.onLostAudioFocus(false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				listener.onLostAudioFocus(true);
				break;
			default:
				break;
		}
	}
}

package zalvolin.android.zalarm.media;

/**
 * Receives the audio focus changes reported by AudioFocusHelper.
 */
public interface MediaFocusListener {
	void onGainedAudioFocus();

	// canDuck tells whether playing on at a low volume is allowed
	void onLostAudioFocus(boolean canDuck);
}

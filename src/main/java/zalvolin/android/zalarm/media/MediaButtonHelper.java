package zalvolin.android.zalarm.media;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver that gets the media button presses while the alarm plays.
 */
public class MediaButtonHelper {

	public static void register(AudioManager audioManager, ComponentName receiver) {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}

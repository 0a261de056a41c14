/*
 * Receiver for media button broadcasts. On the key-down of a headset hook or play/pause key, it
 * starts AlarmService with the toggle playback action; other keys and other actions are ignored.
 */
package zalvolin.android.zalarm.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import zalvolin.android.zalarm.AlarmService;

/**
 * Media button receiver: a play/pause or headset button press toggles the alarm playback.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
		KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
		// Only ACTION_DOWN counts, since each press arrives as a down event and an up event, so
		// one press toggles playback once.
		if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) return;
		switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				context.startService(new Intent("zalvolin.android.zalarm.action.TOGGLE_PLAYBACK")
						.setClass(context, AlarmService.class));
				break;
			default:
				break;
		}
	}
}

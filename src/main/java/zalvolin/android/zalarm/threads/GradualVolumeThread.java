package zalvolin.android.zalarm.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Raises the player volume from 0 to 1 over the given seconds, one "UP" command per second.
 */
public class GradualVolumeThread extends Thread {
	private final Handler handler;
	private final int seconds;

	public GradualVolumeThread(Handler handler, int seconds) {
		this.handler = handler;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		try {
			for (int i = 1; i < seconds && !isInterrupted(); i++) {
				sendVolume((float) i / seconds);
				Thread.sleep(1000);
			}
			if (!isInterrupted())
				sendVolume(1.0f);
		} catch (InterruptedException e) {
			// interrupted by the service, the ramp stops here
		}
	}

	private void sendVolume(float volume) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("UP", String.valueOf(volume));
		msg.setData(data);
		handler.sendMessage(msg);
	}
}

package zalvolin.android.zalarm.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Gives the previous recognizer a moment to shut down, then asks the alarm screen to listen
 * again.
 */
public class VoiceRequestThread extends Thread {
	private final Handler handler;

	public VoiceRequestThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putBoolean("alarm_voice_request", true);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (InterruptedException e) {
			// a new request or the end of the alarm replaced this one
		}
	}
}

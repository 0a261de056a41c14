package zalvolin.android.zalarm.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Lets the pre-wake sound play for the given minutes, then asks the service to reschedule the
 * alarm at its original time and close.
 */
public class PreWakeThread extends Thread {
	private final Handler handler;
	private final int minutes;

	public PreWakeThread(Handler handler, int minutes) {
		this.handler = handler;
		this.minutes = minutes;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(minutes * 60000L);
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putBoolean("rischedula_sveglia", true);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (InterruptedException e) {
			// pre-wake ended by the user
		}
	}
}

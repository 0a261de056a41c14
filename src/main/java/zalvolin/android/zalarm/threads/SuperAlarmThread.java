package zalvolin.android.zalarm.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Waits the super-alarm time (minutes) and then asks the service for the loud final alarm, or for
 * another request named by a subclass.
 */
public class SuperAlarmThread extends Thread {
	private final Handler handler;
	private final int minutes;
	private final String request;

	public SuperAlarmThread(Handler handler, int minutes) {
		this(handler, minutes, "stringadefinitiva");
	}

	SuperAlarmThread(Handler handler, int minutes, String request) {
		this.handler = handler;
		this.minutes = minutes;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(minutes * 60000L);
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putBoolean(request, true);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (InterruptedException e) {
			// the alarm was stopped, snoozed or the pre-wake ended before the time ran out
		}
	}
}

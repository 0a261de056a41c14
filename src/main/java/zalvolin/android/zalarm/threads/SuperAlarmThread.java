package zalvolin.android.zalarm.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Waits the super-alarm time (minutes) and then asks the service for the loud final alarm.
 */
public class SuperAlarmThread extends Thread {
	private final Handler handler;
	private final int minutes;

	public SuperAlarmThread(Handler handler, int minutes) {
		this.handler = handler;
		this.minutes = minutes;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(minutes * 60000L);
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putBoolean("stringadefinitiva", true);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (InterruptedException e) {
			// the alarm was stopped or snoozed before the time ran out
		}
	}
}

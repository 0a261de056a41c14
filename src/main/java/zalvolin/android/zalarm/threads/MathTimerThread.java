package zalvolin.android.zalarm.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

import zalvolin.android.zalarm.model.AlarmDialogViews;

/**
 * Moves the five buttons of the moving-buttons dialog to new random places once a second for
 * the given seconds, then hides their numbers so they must be pressed in order from memory.
 */
public class MathTimerThread extends Thread {
	private final Handler handler;
	private final int seconds;
	private final AlarmDialogViews views;

	public MathTimerThread(Handler handler, int seconds, AlarmDialogViews views) {
		this.handler = handler;
		this.seconds = seconds;
		this.views = views;
	}

	@Override
	public void run() {
		Random random = new Random();
		int maxX = Math.max(1, views.screenWidth - 200);
		int maxY = Math.max(1, views.screenHeight / 2);
		try {
			for (int i = 0; i < seconds && !views.finished && !isInterrupted(); i++) {
				views.button1X = random.nextInt(maxX);
				views.button1Y = random.nextInt(maxY);
				send("MV_BT1");
				views.button2X = random.nextInt(maxX);
				views.button2Y = random.nextInt(maxY);
				send("MV_BT2");
				views.button3X = random.nextInt(maxX);
				views.button3Y = random.nextInt(maxY);
				send("MV_BT3");
				views.button4X = random.nextInt(maxX);
				views.button4Y = random.nextInt(maxY);
				send("MV_BT4");
				views.button5X = random.nextInt(maxX);
				views.button5Y = random.nextInt(maxY);
				send("MV_BT5");
				Thread.sleep(1000);
			}
			if (!views.finished && !isInterrupted())
				send("INIZIODIALOGMATH3");
		} catch (InterruptedException e) {
			// a new dialog started its own thread
		}
	}

	private void send(String key) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putBoolean(key, true);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}

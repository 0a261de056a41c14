/*
 * Takes the weather plugin's reply, sets WeatherStep.pluginEnabled when arg1 is 1, and wakes the
 * step waiting on its lock.
 */
package zalvolin.android.zalarm.horoscope;

import android.os.Handler;
import android.os.Message;

// authorization handler
class WeatherReplyHandler extends Handler {

	final WeatherStep parent;

	WeatherReplyHandler(WeatherStep parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void handleMessage(Message message) {
		synchronized (parent.lock) {
			if (message.arg1 == 1)
				WeatherStep.pluginEnabled = true;
			parent.lock.notify();
		}
	}
}

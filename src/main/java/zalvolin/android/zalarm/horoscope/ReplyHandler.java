package zalvolin.android.zalarm.horoscope;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * This class receive reply from plugin
 * 
 */
class ReplyHandler extends Handler {
	// on the main thread: the steps that wait for it run on the chain thread, which has no looper
	ReplyHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message message) {
		synchronized (AuthStep.lock) {
			if (message.arg1 == 1) {
				// Only arg1 == 1 enables the step and stores the reply bundle; any other value
				// just wakes the waiter.
				AuthStep.pluginEnabled = true;
				// Retrieve data: response
				AuthStep.pluginReply = message.getData();
			}

			// Wake up thread...
			AuthStep.lock.notify();
		}
	}
}

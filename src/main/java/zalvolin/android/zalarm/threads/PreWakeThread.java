package zalvolin.android.zalarm.threads;

import android.os.Handler;

/**
 * Lets the pre-wake sound play for the given minutes, then asks the service to reschedule the
 * alarm at its original time and close.
 */
public class PreWakeThread extends SuperAlarmThread {

	public PreWakeThread(Handler handler, int minutes) {
		super(handler, minutes, "rischedula_sveglia");
	}
}

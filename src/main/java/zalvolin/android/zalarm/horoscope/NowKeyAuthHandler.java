package zalvolin.android.zalarm.horoscope;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NowKeyAuthHandler extends Handler {
    // on the main thread: the steps that wait for it run on the chain thread, which has no looper
    NowKeyAuthHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized(NowKeyAuthStep.lock) {
            // Only arg1 == 1 enables access and stores the data; any reply still wakes the waiting
            // step.
            if(msg.arg1 == 1) {
                NowKeyAuthStep.nowEnabled = true;
                NowKeyAuthStep.nowBundle = msg.getData();
            }
            // Notify is issued under the lock, so the waiting step resumes only after the fields
            // are set.
            NowKeyAuthStep.lock.notify();
        }
    }
}

package zalvolin.android.zalarm.horoscope;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NowAuthHandler extends Handler {
    // on the main thread: the steps that wait for it run on the chain thread, which has no looper
    NowAuthHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized(NowAuthStep.lock) {
            // Only arg1 == 1 enables access and stores the data; any reply still wakes the waiting
            // step.
            if(msg.arg1 == 1) {
                NowAuthStep.nowEnabled = true;
                NowAuthStep.nowBundle = msg.getData();
            }
            // Notify happens under the same lock as the wait so the waiting step sees the updated
            // fields.
            NowAuthStep.lock.notify();
        }
    }
}

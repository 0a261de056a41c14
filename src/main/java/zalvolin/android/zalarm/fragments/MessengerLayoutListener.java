/*
 * Acts as a one-shot layout listener. After the anchor view's first layout change, it sends the
 * anchor's on-screen center to the hosting AlarmActivityTabHost through that activity's messenger,
 * then unregisters itself. The location array comes from the caller and is overwritten here.
 */
package zalvolin.android.zalarm.fragments;

import android.annotation.SuppressLint;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.log.AppUtils;

class MessengerLayoutListener implements View.OnLayoutChangeListener {

    final ClockWeatherFragment fragment;
    final View anchor;
    final int[] location;

    MessengerLayoutListener(ClockWeatherFragment fragment, View anchor, int[] location) {
        this.fragment = fragment;
        this.anchor = anchor;
        this.location = location;
    }

    @Override
    @SuppressLint("NewApi")
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        anchor.getLocationOnScreen(location);

        // The center is the top-left corner plus half the size. For example, location (100, 200)
        // with width 50 and height 30 gives x 125 and y 215; integer division drops odd halves.
        int x = location[0] + (anchor.getWidth() / 2);
        int y = location[1] + (anchor.getHeight() / 2);
        AppUtils.logDebug("WAD-AlarmActivityClockWeather", "devo inviare posizione x " + x + " e y " + y);
        try {
            // invia all'activity il centro della view (messaggio 69)
            ((AlarmActivityTabHost) fragment.getActivity()).mMessenger.send(Message.obtain(null, 69, x, y));
        } catch (RemoteException e) {
            AppUtils.logError("WAD-AlarmActivityClockWeather", "eccezzione", e);
            CrashReporter.logException(e);
        }
        // Removal runs even after a failed send, so the position is offered only once. The
        // fragment's activity must be an AlarmActivityTabHost, or the cast above throws.
        anchor.removeOnLayoutChangeListener(this);

    }

}

/*
 * Reports the screen centre of a view to the hosting tab activity, once, just before the view is
 * next drawn. On pre-draw it reads the view's position. When both coordinates differ from the pair
 * kept in the shared lastLocation array, it stores the new pair there and sends it through the
 * activity's messenger. It then unregisters itself, so each registration sends at most one
 * message.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewTreeObserver;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.log.AppUtils;

class ClockLocationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ClockWeatherFragment host;
    final View view;
    /**
     * location is a scratch buffer that getLocationOnScreen fills. lastLocation is passed in by
     * the caller and keeps the last pair sent, so any listener given the same array compares
     * against it.
     */
    final int[] location;
    final int lastLocation[];

    ClockLocationPreDrawListener(ClockWeatherFragment host, View view, int[] location, int[] lastLocation) {
        this.host = host;
        this.view = view;
        this.location = location;
        this.lastLocation = lastLocation;
    }

    @Override
    public boolean onPreDraw() {
        view.getLocationOnScreen(location);
        // The centre is the top-left corner plus half the size. For example, left 100 and width 51
        // give 125, because integer division drops the odd pixel.
        final int posx = location[0] + view.getWidth() / 2;
        final int posy = location[1] + view.getHeight() / 2;
        // A message is sent only when x and y have both changed. A move along one axis alone
        // leaves lastLocation as it is and sends nothing.
        if (!(lastLocation[0] == posx) && !(lastLocation[1] == posy)) {
            lastLocation[0] = posx;
            lastLocation[1] = posy;
            try {
                // sends the view's centre on screen to the activity's messenger
                ((AlarmActivityTabHost) host.getActivity()).mMessenger.send(Message.obtain(null,
                        69, posx, posy));
            } catch (RemoteException e) {
                AppUtils.logError("WAD-AlarmActivityClockWeather", "eccezzione", e);
                CrashReporter.logException(e);
            }
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the current frame draw normally even though the listener has just
        // removed itself.
        return true;
    }
}

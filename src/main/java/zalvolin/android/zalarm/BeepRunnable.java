/*
 * Delayed task that plays the fallback beep after a client unregisters.
 */
package zalvolin.android.zalarm;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

class BeepRunnable implements Runnable
{
    final AlarmServiceHandler handler;
    BeepRunnable(final AlarmServiceHandler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        try
        {
            // The conditions are checked again when the task runs, so a client that came back, a
            // stopping service or an active snooze cancels the beep.
            if (AlarmService.clientMessenger==null && !handler.service.stopping && !AlarmService.snoozeActive)
                handler.service.playTone("sample_beep.ogg", true);
        }
        catch (Exception e)
        {
            CrashReporter.logException(e);
            AppUtils.logError("WAD-AlarmService", "eccezzione ", e);
        }
    }
}

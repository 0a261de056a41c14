/*
 * Connects the alarm tab host to a service through a Messenger. On connect it wraps the binder in
 * a Messenger stored on the host, then passes both messengers, the bound flag and a one-element
 * code array to the host's registration update. On disconnect it clears the messenger and the
 * bound flag. Both callbacks lock on host.serviceBound and send any exception to the crash
 * reporter instead of rethrowing it.
 */
package zalvolin.android.zalarm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

class AlarmServiceConnection implements ServiceConnection
{
    final AlarmActivityTabHost host;

    AlarmServiceConnection(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}

    public void onServiceConnected(ComponentName name, IBinder service)
    {
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "onServiceConnected");
        // The service messenger has to be assigned before the registration call below, because
        // that call receives it as an argument.
        host.serviceMessenger = new Messenger(service);
        try {
            synchronized (host.serviceBound) {
                host.updateServiceRegistration(host.serviceBound, host.serviceMessenger, host.mMessenger, new int[] {1}, null, null);
            }
        }
        catch(Exception e)
        {
            AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione "+e);
            CrashReporter.logException(e);
        }
    }

    public void onServiceDisconnected(ComponentName name)
    {
        try {
            synchronized (host.serviceBound) {
                // Disconnect from the service
                host.serviceMessenger = null;
                host.serviceBound = false;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError("WAD-AlarmActivityTabHost", e);
        }
    }
};

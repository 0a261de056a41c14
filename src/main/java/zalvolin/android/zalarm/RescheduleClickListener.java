/*
 * Dialog button handler that sends the service a what=7 message. Its five boolean flags set
 * "chiudovolontariamente_presveglia" and "rischedulosveglia" true and the rest false.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class RescheduleClickListener implements DialogInterface.OnClickListener {
    final AlarmActivityTabHost host;

    RescheduleClickListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onClick(DialogInterface dialog, int which) {
        // This uses the same code as NewAlarmClickListener; only the Bundle flags tell the two
        // apart. The which argument is ignored.
        Message msg = Message.obtain(null, 7);
        Bundle b = new Bundle();
        b.putBoolean("presveglia", false);
        b.putBoolean("chiudovolontariamente_presveglia", true);
        b.putBoolean("chiedisempreprimadistoppare", false);
        b.putBoolean("svegliadefinitiva", false);
        b.putBoolean("rischedulosveglia", true);
        msg.setData(b);
        host.sendToService(msg, false);
    }
}

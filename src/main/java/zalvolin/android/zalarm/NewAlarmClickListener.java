/*
 * Dialog button handler that sends the service a what=7 message. Its Bundle holds six boolean
 * flags, and only "presvegliasettanuovoallarme" is true.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class NewAlarmClickListener implements DialogInterface.OnClickListener {
    final AlarmActivityTabHost host;

    NewAlarmClickListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onClick(DialogInterface dialog, int which) {
        Message msg = Message.obtain(null, 7);
        // RescheduleClickListener sends the same code and is told apart only by its flags: it sets
        // "chiudovolontariamente_presveglia" and "rischedulosveglia" true and omits this class's
        // true key. The which argument is ignored.
        Bundle b = new Bundle();
        b.putBoolean("presveglia", false);
        b.putBoolean("presvegliasettanuovoallarme" , true);
        b.putBoolean("chiudovolontariamente_presveglia", false);
        b.putBoolean("chiedisempreprimadistoppare", false);
        b.putBoolean("svegliadefinitiva", false);
        b.putBoolean("rischedulosveglia", false);
        msg.setData(b);
        host.sendToService(msg, false);
    }
}

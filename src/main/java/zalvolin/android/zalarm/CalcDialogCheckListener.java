/*
 * Checks the answer typed in the math dialog against host.runningTotal. A right answer closes the
 * dialog and snoozes or stops the alarm; anything else only empties the field for another try.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import app.diagnostics.CrashReporter;

class CalcDialogCheckListener implements DialogInterface.OnClickListener {
    final AlarmActivityTabHost host;

    CalcDialogCheckListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        EditText rismath = (EditText) alertDialog.findViewById(R.id.rismath);
        String risultato = rismath.getText().toString();
        // Empty input clears the field without being parsed.
        if (risultato != null && risultato.length() > 0) {
            try {
                int iris = Integer.parseInt(risultato);

                // Example: with runningTotal 17, typing "17" matches; "18" or "abc" clears the
                // field, and "abc" also logs the NumberFormatException caught below.
                if (iris == host.runningTotal) {
                    dialog.dismiss();
                    host.stopDialogOpen = false;
                    // mathType 1 snoozes through the host; any other type sends message 7 to the
                    // service.
                    if (host.mathType == 1) host.snooze(0);
                    else
                        host.sendToService(Message.obtain(null, 7), false);
                } else {
                    rismath.setText("");
                }
            } catch (Exception ex) {
                rismath.setText("");
                CrashReporter.logException(ex);
            }
        } else {
            rismath.setText("");
        }
    }
}

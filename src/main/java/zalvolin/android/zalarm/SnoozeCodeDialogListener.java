package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import crash.reporting.core.api.CrashReporter;

/**
 * Checks the number typed in the snooze dialog. Only an exact match to snoozeCode closes it.
 */
class SnoozeCodeDialogListener implements DialogInterface.OnClickListener {
    final AlarmActivityTabHost host;

    SnoozeCodeDialogListener(AlarmActivityTabHost hostVar) {
        host = hostVar;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        EditText rismath = (EditText) alertDialog.findViewById(R.id.rismath);
        String risultato = rismath.getText().toString();
        // Empty input or a wrong answer clears the field and keeps the dialog open.
        if (risultato != null && risultato.length() > 0) {
            try {
                // Text that is not a number throws here. The field is cleared and the exception
                // reported.
                int iris = Integer.parseInt(risultato);

                if (iris == host.snoozeCode) {
                    dialog.dismiss();
                    host.dialogOpen = false;
                    // snoozeMode 1 calls snoozeSeconds(0). Other modes send message 7.
                    if (host.snoozeMode == 1) host.snoozeSeconds(0);
                    else
                        AlarmActivityTabHost.dispatchMessage(host, Message.obtain(null, 7), false);
                } else {
                    rismath.setText("");
                }
            } catch (Exception ex) {
                rismath.setText("");
                CrashReporter.report(ex);
            }
        } else {
            rismath.setText("");
        }
    }
}

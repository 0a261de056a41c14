/*
 * Click handler that closes a dialog and then starts an activity for a result on behalf of a
 * fragment, telling the user and the crash reporter when the start fails.
 */
package zalvolin.android.zalarm.utils;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;

final class ActivityStartClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Fragment fragment;
    final SparseIntArray requestCodes;

    ActivityStartClickListener(final AlertDialog dialog, final Fragment fragment, final SparseIntArray requestCodes) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.requestCodes = requestCodes;
    }

    @Override
    public void onClick(final View v) {
        // The dialog is cancelled before the launch, so it closes even when starting the activity
        // throws.
        this.dialog.cancel();

        try {
            // With a map, the request code is the value stored under key 12, which SparseIntArray
            // returns as 0 when that key is absent; without a map the code is 12 itself.
            this.fragment.startActivityForResult(
                    SharedLibUtils.createActivityIntent("", 4),
                    requestCodes != null ?
                            requestCodes.get(12) :
                            12);
        } catch (Exception ex) {
            Toast.makeText(this.fragment.getActivity(),
                    this.fragment.getActivity().getString(R.string.erroretonoallarme),
                    Toast.LENGTH_LONG).show();
            CrashReporter.logException(ex);
        }
    }
}

package zalvolin.android.zalarm.utils;

import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;

/**
 * Closes the dialog, then starts the ringtone picker for a result, using the request code stored under key 13.
 */
final class DialogLaunchActivityClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Fragment fragment;
    final SparseIntArray requestCodes;

    DialogLaunchActivityClickListener(final AlertDialog dialog, final Fragment fragment, final SparseIntArray requestCodes) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.requestCodes = requestCodes;
    }

    @Override
    public void onClick(final View v) {
        // The dialog closes before the launch, and stays closed if the launch fails.
        this.dialog.cancel();

        try {
            // With no map, the key itself is the request code. A map without key 13 gives 0, the
            // SparseIntArray default.
            this.fragment.startActivityForResult(
                    SharedLibUtils.createActivityIntent("", RingtoneManager.TYPE_RINGTONE),
                    requestCodes != null ?
                            requestCodes.get(13) :
                            13);
        } catch (Exception ex) {
            // Covers, among others, ActivityNotFoundException when no app handles the intent. The
            // fragment must still be attached for getActivity.
            Toast.makeText(this.fragment.getActivity(),
                    this.fragment.getActivity().getString(R.string.erroretonoallarme),
                    Toast.LENGTH_LONG).show();
            CrashReporter.logException(ex);
        }
    }
}

package zalvolin.android.zalarm.utils;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;

/**
 * Closes the dialog, then starts a chooser for any audio file, using the request code stored under key 14.
 */
final class DialogPickSoundClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Fragment fragment;
    final SparseIntArray requestCodes;

    DialogPickSoundClickListener(final AlertDialog dialog, final Fragment fragment, final SparseIntArray requestCodes) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.requestCodes = requestCodes;
    }

    @Override
    public void onClick(final View v) {
        // The dialog closes before the launch, and stays closed if the launch fails.
        this.dialog.cancel();

        try {
            // With no map, the key itself is the request code. A map without key 14 gives 0, the
            // SparseIntArray default.
            this.fragment.startActivityForResult(
                    SharedLibUtils.createAudioGetContentIntent(),
                    requestCodes != null ?
                            requestCodes.get(14) :
                            14);
        } catch (Exception ex) {
            // Covers, among others, ActivityNotFoundException when no app handles the intent. The
            // fragment must still be attached here.
            Toast.makeText(this.fragment.getActivity(),
                    this.fragment.getActivity().getString(R.string.erroretonoallarme),
                    Toast.LENGTH_LONG).show();
            CrashReporter.logException(ex);
        }
    }
}

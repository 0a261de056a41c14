package zalvolin.android.zalarm.utils;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;

/**
 * Closes the dialog, then starts the music picker for a result, using the request code stored under key 11.
 */
final class DialogPickFileClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Fragment fragment;
    final SparseIntArray requestCodes;

    DialogPickFileClickListener(final AlertDialog dialog, final Fragment fragment, final SparseIntArray requestCodes) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.requestCodes = requestCodes;
    }

    @Override
    public void onClick(final View v) {
        // The dialog closes before the launch, and stays closed if the launch fails.
        this.dialog.cancel();

        try {
            // With no map, the key itself is the request code. A map without key 11 gives 0, the
            // SparseIntArray default.
            this.fragment.startActivityForResult(
                    SharedLibUtils.createAudioPickIntent(),
                    requestCodes != null ?
                            requestCodes.get(11) :
                            11);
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

package zalvolin.android.zalarm.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.VideoSearch;

/**
 * Closes the dialog, then starts the video search for a result, using the request code stored under key 15.
 */
final class DialogVideoSearchClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Fragment fragment;
    final SparseIntArray requestCodes;

    DialogVideoSearchClickListener(final AlertDialog dialog, final Fragment fragment, final SparseIntArray requestCodes) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.requestCodes = requestCodes;
    }

    @Override
    public void onClick(final View v) {
        // The dialog closes before the launch, and stays closed if the launch fails.
        this.dialog.cancel();

        try {
            // An explicit intent to VideoSearch. With no map, the request code is 15; a map
            // without key 15 gives 0, the SparseIntArray default.
            this.fragment.startActivityForResult(
                    new Intent(this.fragment.getActivity(), VideoSearch.class),
                    requestCodes != null ?
                            requestCodes.get(15) :
                            15);
        } catch (Exception ex) {
            // Any launch failure is shown as a toast and reported. The fragment must still be
            // attached for getActivity.
            Toast.makeText(this.fragment.getActivity(),
                    this.fragment.getActivity().getString(R.string.erroretonoallarme),
                    Toast.LENGTH_LONG).show();
            CrashReporter.logException(ex);
        }
    }
}

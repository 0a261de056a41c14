package zalvolin.android.zalarm.utils;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import zalvolin.android.zalarm.R;

/**
 * Closes the sound chooser and asks for the URL of a webradio stream. The dialog buttons are
 * wired by AddWebradioUrlDialogListener once the dialog is shown.
 */
final class AddWebradioDialogClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Fragment fragment;
    final LayoutInflater inflater;
    final SparseIntArray codes;

    AddWebradioDialogClickListener(final AlertDialog dialog, final Fragment fragment, final LayoutInflater inflater, final SparseIntArray codes) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.inflater = inflater;
        this.codes = codes;
    }

    @Override
    public void onClick(final View v) {
        // The chooser closes before the URL dialog is built, so only one dialog is on screen.
        this.dialog.cancel();

        // Needs an attached fragment, since getActivity supplies the context for both views.
        final EditText urlText = new EditText(fragment.getActivity());
        urlText.setHint(R.string.inserisciurl);
        urlText.setSingleLine(true);
        // One-line input with the URI keyboard variant.
        urlText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
        builder.setTitle(R.string.aggiungiradio);
        builder.setView(urlText);
        // The positive and neutral buttons get their listeners after show, so that a click does
        // not close the dialog.
        builder.setPositiveButton(R.string.ok, null);
        builder.setNeutralButton(R.string.prova, null);
        // Only the negative button keeps the default behaviour of closing the dialog.
        builder.setNegativeButton(R.string.annulla, null);

        final AlertDialog urlDialog = builder.create();
        // AlertDialog.getButton returns buttons only once the dialog is shown, so the wiring is
        // done in the show listener.
        urlDialog.setOnShowListener(new AddWebradioUrlDialogListener(this, urlText));
        // Runs however the dialog closes: negative button, back key, or a dismiss from another
        // listener.
        urlDialog.setOnDismissListener(new RefreshOnDismissListener(this));
        urlDialog.show();
    }
}

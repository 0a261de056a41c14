package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

/**
 * Wires the buttons of the webradio URL dialog: the neutral button tests the stream, the positive
 * one, enabled only after a successful test, goes on to the title dialog.
 */
final class AddWebradioUrlDialogListener implements DialogInterface.OnShowListener {

    final AddWebradioDialogClickListener owner;
    final EditText urlText;

    AddWebradioUrlDialogListener(AddWebradioDialogClickListener owner, EditText urlText) {
        this.owner = owner;
        this.urlText = urlText;
    }

    @Override
    public void onShow(DialogInterface d) {
        // Only ever registered on an AlertDialog, so the cast holds.
        final AlertDialog dialog = (AlertDialog) d;
        final Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button playButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        // Confirm starts disabled; the text watcher gets both buttons so edits to the URL can
        // change their state.
        confirmButton.setEnabled(false);
        // A listener set directly on the button replaces the dialog's own handler, so pressing it
        // does not close the dialog.
        playButton.setOnClickListener(new WebradioUrlClickListener(this, urlText, playButton, confirmButton));
        confirmButton.setOnClickListener(new WebradioDialogClickListener(this, urlText, dialog));
        urlText.addTextChangedListener(new ButtonToggleWatcher(this, confirmButton, playButton));
    }
}

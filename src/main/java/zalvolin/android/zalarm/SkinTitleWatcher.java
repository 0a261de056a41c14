/*
 * Keeps the add-skin dialog's save button enabled only while the title field holds text, and
 * reacts after each edit.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

class SkinTitleWatcher implements TextWatcher {
    final AddSkinClickListener parent;
    final AlertDialog dialog;

    SkinTitleWatcher(AddSkinClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each branch changes the button only when it is in the wrong state. For example, typing a
        // first letter enables it and deleting the last letter disables it. Whitespace alone
        // counts as text.
        if (s.length() > 0) {
            if(!dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        } else {
            if (dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }
}

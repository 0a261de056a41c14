/*
 * Keeps the phrase dialog's positive button enabled only while the input field holds at least one
 * character, and logs each change at debug level.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import zalvolin.android.zalarm.log.AppUtils;

class TtsPhraseWatcher implements TextWatcher {

    final TtsChoiceListener self;
    final AlertDialog dialog;

    TtsPhraseWatcher(TtsChoiceListener in, AlertDialog dia) {
        self = in;
        dialog = dia;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppUtils.logDebug("WAD-TTSProfile", "onTextChanged con " + s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        AppUtils.logDebug("WAD-TTSProfile", "afterTextChanged con " + s);
        // Runs after every edit, so typing "a" enables the button and deleting it disables the
        // button again.
        if (s.length() > 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}

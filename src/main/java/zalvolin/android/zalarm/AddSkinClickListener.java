/*
 * Opens the dialog where the user names a new skin: it inflates the form, wires the cancel button,
 * the save button and a title watcher, shows the dialog, and only then disables saving.
 * SkinTitleWatcher enables the save button again once the title has text, and
 * SaveSkinClickListener reads its values from the same inflated view.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class AddSkinClickListener implements View.OnClickListener {

    final ClockActivity activity;

    AddSkinClickListener(ClockActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        //do skin add
        final View dialogSkinAddView = ClockActivity.mActivity.getLayoutInflater().inflate(R.layout.dialog_add_skin_info, null, false);

        AlertDialog.Builder builderSkinAdd = new AlertDialog.Builder(ClockActivity.mActivity, R.style.ActivityDialog);
        builderSkinAdd.setView(dialogSkinAddView);
        builderSkinAdd.setTitle(R.string.inseriscinomeskin);
        builderSkinAdd.setNegativeButton(R.string.annulla, new CancelDialogListener2(this));
        builderSkinAdd.setPositiveButton(R.string.salva, new SaveSkinClickListener(this, dialogSkinAddView));
        final AlertDialog dialogSkin = builderSkinAdd.create();

        EditText skinTitleText = (EditText) dialogSkinAddView.findViewById(R.id.skinTitleText);
        skinTitleText.addTextChangedListener(new SkinTitleWatcher(this, dialogSkin));

        SharedLibUtils.showDialog(dialogSkin, ClockActivity.mActivity, ClockActivity.fullscreen);
        // getButton only returns a button after the dialog has been shown, so this call must
        // follow showDialog. The title starts out empty, so saving stays blocked until something
        // is typed.
        dialogSkin.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

    }
}

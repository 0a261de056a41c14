/*
 * Cancel button of the add-skin dialog. It only dismisses the dialog, so nothing typed in the
 * title field is saved.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final AddSkinClickListener parent;

    CancelDialogListener2(AddSkinClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

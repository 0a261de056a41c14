/*
 * Dialog button handler that closes the dialog whose button was pressed, without acting on the
 * options fragment it holds.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
    final OptionsProfileFragment fragment;
    DialogDismissListener(OptionsProfileFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Handles the cancel button of the promo-code dialog. It closes the dialog and clears the
 * fragment's shared dialog field.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class PromoCancelListener implements DialogInterface.OnClickListener {

    final PromoCodeClickListener owner;

    PromoCancelListener(PromoCodeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.fragment.dialog = null;
    }
}

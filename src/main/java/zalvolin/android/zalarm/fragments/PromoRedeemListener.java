/*
 * Handles the redeem button. It closes the entry dialog and, if the typed code is not blank, hides
 * the keyboard. It then replaces the fragment's dialog with a progress dialog whose show listener
 * starts the redemption.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.util.Locale;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class PromoRedeemListener implements DialogInterface.OnClickListener {

    final PromoCodeClickListener owner;

    final EditText promoInput;

    PromoRedeemListener(PromoCodeClickListener owner, EditText promoInput) {
        this.owner = owner;
        this.promoInput = promoInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Blank or whitespace-only input ends here with no message. The dismissed dialog stays in
        // the field, but since it is not showing, a new click can still open another entry dialog.
        if (promoInput.getText().toString().toLowerCase(Locale.getDefault()).trim().length() > 0) {
            promoInput.clearFocus();
            SharedLibUtils.hideKeyboard(owner.fragment.getActivity());

            AlertDialog.Builder popupPromoBuilder = new AlertDialog.Builder(owner.fragment.getActivity(), R.style.ActivityDialog);
            popupPromoBuilder.setTitle(owner.fragment.getString(R.string.verify));
            popupPromoBuilder.setView(SharedLibUtils.createProgressBar(owner.fragment.getActivity()));
            // Back and outside taps can't close this dialog, so it stays until PromoActivateTask
            // dismisses it.
            popupPromoBuilder.setCancelable(false);
            owner.fragment.dialog = popupPromoBuilder.create();
            owner.fragment.dialog.setCancelable(false);
            owner.fragment.dialog.setCanceledOnTouchOutside(false);
            // The listener receives this object so it can read promoInput. The task gets that text
            // as typed, not trimmed or lowercased.
            owner.fragment.dialog.setOnShowListener(new PromoShowListener(this));
            owner.fragment.dialog.show();
        }
    }
}

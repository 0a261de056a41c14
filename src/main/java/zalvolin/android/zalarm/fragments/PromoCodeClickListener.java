/*
 * Opens the promo-code entry dialog, an EditText with redeem and cancel buttons, and stores it in
 * the fragment's dialog field. That field is shared by the whole promo flow. Redeem goes to
 * PromoRedeemListener along with the input field, and cancel goes to PromoCancelListener.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import zalvolin.android.zalarm.R;

class PromoCodeClickListener implements View.OnClickListener {

    final GeneralSettingsFragment fragment;

    PromoCodeClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A click does nothing while the dialog in that field is showing, including the progress
        // dialog that later replaces it, so only one promo flow runs at a time.
        if ((fragment.dialog == null) || (!fragment.dialog.isShowing())) {
            AlertDialog.Builder codePromopopupBuilder = new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
            codePromopopupBuilder.setTitle(fragment.getString(R.string.inserisci_codice_promo));

            final EditText codePromoText = new EditText(fragment.getActivity());
            codePromopopupBuilder.setView(codePromoText);
            codePromopopupBuilder.setPositiveButton(fragment.getString(R.string.riscatta), new PromoRedeemListener(this, codePromoText));

            codePromopopupBuilder.setNegativeButton(R.string.annulla, new PromoCancelListener(this));
            fragment.dialog = codePromopopupBuilder.create();
            fragment.dialog.show();
        }

    }
}

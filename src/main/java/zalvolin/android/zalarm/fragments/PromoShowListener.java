/*
 * Starts a new PromoActivateTask each time the progress dialog appears, so the dialog the task
 * later dismisses already exists.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class PromoShowListener implements DialogInterface.OnShowListener {

    final PromoRedeemListener owner;

    PromoShowListener(PromoRedeemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        PromoActivateTask promoActivateTask = new PromoActivateTask(this);
        promoActivateTask.execute(owner.promoInput.getText().toString());
    }
}

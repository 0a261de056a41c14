/*
 * Redeems a promo code off the main thread and reports the outcome. doInBackground passes the
 * first parameter to SharedLibUtils.redeemPromoCode. onPostExecute then runs on the UI thread,
 * closes the fragment's progress dialog and shows a toast. The fragment is reached through the
 * owner chain PromoShowListener, PromoRedeemListener, PromoCodeClickListener.
 */
package zalvolin.android.zalarm.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class PromoActivateTask extends AsyncTask<String, Void, Boolean> {

    final PromoShowListener owner;

    PromoActivateTask(PromoShowListener owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return activatePromo(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    protected Boolean activatePromo(String... params) {
        // Only params[0] is read, so the caller must pass the code as the first argument.
        return SharedLibUtils.redeemPromoCode(owner.owner.owner.fragment.getActivity(), params[0]);
    }

    protected void showResult(Boolean promoAttivato) {
        if (owner.owner.owner.fragment.dialog != null && owner.owner.owner.fragment.dialog.isShowing()) {
            owner.owner.owner.fragment.dialog.dismiss();
        }
        // Success shows a long toast and failure a short one.
        if (promoAttivato)
            Toast.makeText(owner.owner.owner.fragment.getActivity(), owner.owner.owner.fragment.getString(R.string.promo_attivato), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(owner.owner.owner.fragment.getActivity(), owner.owner.owner.fragment.getString(R.string.promo_non_attivato), Toast.LENGTH_SHORT).show();
    }

}

/*
 * Button handler that opens the market dialog for the package named by a string resource. It uses
 * the pay fragment's activity as context and passes false and null as the remaining arguments.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class PayMarketClickListener implements View.OnClickListener {
    final PayFragment payFragment ;
    PayMarketClickListener(PayFragment payFragment) {this.payFragment = payFragment;}
    public void onClick(View arg0) {
        SharedLibUtils.showMarketDialog(payFragment.getActivity(), payFragment.getString(R.string.pkgPluginNOW), false, null);
    }
}

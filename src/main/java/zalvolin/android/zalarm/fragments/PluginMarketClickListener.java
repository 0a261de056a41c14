/*
 * Shows the shared market dialog for the package named by the pkgPluginPrealarm string resource
 * whenever the pay screen's market button is clicked.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class PluginMarketClickListener implements View.OnClickListener {
    final PluginPayFragment fragment;

    PluginMarketClickListener(PluginPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SharedLibUtils.showMarketDialog(fragment.getActivity(), fragment.getString(R.string.pkgPluginPrealarm), false, null);
    }
}

/*
 * Click handler that opens the shared market dialog from the fragment's activity. The package
 * comes from the pkgPluginWeather string resource, and the remaining options are passed as false
 * and null.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class MarketClickListener implements View.OnClickListener{

	MarketClickListener(MarketPayFragment fragment) {
		this.fragment = fragment;
	}

	final MarketPayFragment fragment;

	@Override
	public void onClick(View v) {
		SharedLibUtils.showMarketDialog(fragment.getActivity(), fragment.getString(R.string.pkgPluginWeather), false, null);
	}
}

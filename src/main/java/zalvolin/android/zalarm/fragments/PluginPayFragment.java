/*
 * Shows a pay screen whose title and description come from string resources, and wires its market
 * button to PluginMarketClickListener. onCreateView inflates the layout into a static field that
 * onResume then reads, so onResume relies on onCreateView having run first in the fragment
 * lifecycle.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

public class PluginPayFragment extends Fragment {
	private static View rootView = null;
	@Override
	public void onResume() {
		super.onResume();
		String pluginDesc = getString(R.string.presvegliapay);

		((TextView) rootView.findViewById(R.id.textViewTitlePay)).setText(getString(R.string.presveglia));
		((TextView) rootView.findViewById(R.id.textViewDescPay2)).setText(pluginDesc);

		// Each resume attaches a new listener, which replaces the one set on the previous resume.
		rootView.findViewById(R.id.buttonGoMarket).setOnClickListener(new PluginMarketClickListener(this));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.plugin_pay_layout, container, false);
		return rootView;
	}
}

/*
 * Fragment that inflates the plugin payment layout and, on every resume, attaches a
 * MarketClickListener to its go-to-market button.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalvolin.android.zalarm.R;

public class MarketPayFragment extends Fragment {
	/**
	 * This static field is set by onCreateView and read in onResume, so onResume relies on
	 * onCreateView having already run.
	 */
	private static View view = null;

	@Override
	public void onResume() {
		super.onResume();
		view.findViewById(R.id.buttonGoMarket).setOnClickListener(new MarketClickListener(this));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.plugin_pay_layout, container, false);
		return view;
	}
}

/*
 * Fragment that inflates the pay plugin layout. Each time it resumes, it fills the title and first
 * description text from string resources and attaches a PayMarketClickListener to the market
 * button.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

public class PayFragment extends Fragment {
    /**
     * Static, so it keeps the most recently inflated view across all instances. onResume reads it
     * and depends on onCreateView, which the fragment lifecycle calls earlier, having set it;
     * otherwise it is still null.
     */
    private static View pluginView = null;

    @Override
    public void onResume() {
        super.onResume();
        String loc = getString(R.string.pilloledisaggezzapay);
        ((TextView)pluginView.findViewById(R.id.textViewTitlePay)).setText(getString(R.string.pilloledisaggezza));
        ((TextView)pluginView.findViewById(R.id.textViewDescPay1)).setText(loc);
        pluginView.findViewById(R.id.buttonGoMarket).setOnClickListener(new PayMarketClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pluginView = inflater.inflate(R.layout.plugin_pay_layout, container, false);
        return pluginView;
    }
}

/*
 * Stores the start-from-list switch under "zzzalarmStartFromList", then invalidates the options
 * menu so it is rebuilt. The action bar's up arrow is shown only while the switch is off. The host
 * must be an AppCompatActivity with a support action bar.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import zalvolin.android.zalarm.utils.PreferencesHelper;

class StartFromListListener implements CompoundButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	StartFromListListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("zzzalarmStartFromList", isChecked, true);
        ((AppCompatActivity)fragment.getActivity()).invalidateOptionsMenu();
        ((AppCompatActivity)fragment.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(!isChecked);
    }
}

/*
 * Stores the close-only-music switch as the string "1" or "0" under "chiudi_solo_musica" on each
 * change. Unlike the boolean "bigButton" switch, the value is saved as text.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.utils.PreferencesHelper;

class CloseOnlyMusicListener implements CompoundButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	CloseOnlyMusicListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String x = (isChecked) ? "1" : "0";
        PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("chiudi_solo_musica", x,true);
    }
}

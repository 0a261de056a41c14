/*
 * Keeps fragment.settings.note and the "ttsnotevalue" preference in step with the note-reading
 * checkbox. Both hold the strings "si" or "no".
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class TtsNoteListener implements CompoundButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	TtsNoteListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is read from the checkBox1ttsnote view rather than from the isChecked
        // argument; when the listener is attached to that checkbox, the two agree.
        if (((CheckBox) fragment.rootView.findViewById(R.id.checkBox1ttsnote)).isChecked())
            fragment.settings.note = "si";
        else fragment.settings.note = "no";
        PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("ttsnotevalue", fragment.settings.note, true);
    }
}

/*
 * Guards the vocal stop checkbox so that it can be on only when a stop phrase is recorded in
 * vocal_stop_testo. With a phrase, it stores the checked state as 1 or 0 and flags an update.
 * Without one, it shows a toast asking for a word first and unchecks the box.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class VocalStopCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OptionsProfileFragment fragment;

    VocalStopCheckListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // A null or empty vocal_stop_testo means no phrase is recorded, so the checkbox cannot
        // stay on.
        if (ProfileTabHostActivity.profileValues.getAsString("vocal_stop_testo") != null &&
                ProfileTabHostActivity.profileValues.getAsString("vocal_stop_testo").length() > 0) {
            AppUtils.logDebug("WAD-OptionsProfile", "CAMBIO STATO");
            ProfileTabHostActivity.profileValues.put("vocal_stop_enabled", isChecked ? 1 : 0);
            AppUtils.logDebug("WAD-OptionsProfile", "faccio update 6");
            ProfileTabHostActivity.profileValues.put("update", true);
        }
        else {
            // The uncheck below calls this listener again with isChecked false. Since the box is
            // then already unchecked, the repeated setChecked(false) fires nothing more.
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.primainserireunaparola),
                    Toast.LENGTH_SHORT).show();
            ((CheckBox) fragment.rootView.findViewById(R.id.stopVocale))
                    .setChecked(false);
        }
    }
}

/*
 * Guards the vocal snooze checkbox so that it can be on only when a snooze phrase is recorded in
 * vocal_snooze_testo. With a phrase, it stores the checked state as 1 or 0 and flags an update.
 * Without one, it shows a toast asking for a word first and unchecks the box.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class VocalSnoozeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OptionsProfileFragment fragment;

    VocalSnoozeCheckListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        AppUtils.logDebug("WAD-OptionsProfile", "QUI CI SN " +
                ProfileTabHostActivity.profileValues.getAsString("vocal_snooze_testo"));
        // Both a null value and an empty string count as no phrase recorded.
        if (ProfileTabHostActivity.profileValues.getAsString("vocal_snooze_testo") != null &&
                ProfileTabHostActivity.profileValues.getAsString("vocal_snooze_testo").length() > 0) {
            AppUtils.logDebug("WAD-OptionsProfile", "CAMBIO STATO");
            ProfileTabHostActivity.profileValues.put("vocal_snooze_enabled", isChecked ? 1 : 0);
            AppUtils.logDebug("WAD-OptionsProfile", "faccio update 5");
            ProfileTabHostActivity.profileValues.put("update", true);
        }
        else {
            // Unchecking the box below calls this listener once more with isChecked false. That
            // pass again finds no phrase, and because the box is already unchecked, its own
            // setChecked(false) fires nothing, which ends the chain.
            Toast.makeText(fragment.getActivity().getApplicationContext(),
                    fragment.getString(R.string.primainserireunaparola),
                    Toast.LENGTH_SHORT).show();
            ((CheckBox) fragment.rootView.findViewById(R.id.snoozeVocale))
                    .setChecked(false);
        }
    }
}

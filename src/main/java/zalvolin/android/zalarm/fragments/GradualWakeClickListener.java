/*
 * Dialog click handler for the gradual wake time. It shows the chosen value in the
 * svegliaGradualeTempo label and stores it in the shared profileValues. It derives the enabled
 * flag from that value and then marks the profile for update.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class GradualWakeClickListener implements DialogInterface.OnClickListener {
    final GradualeTempoClickListener owner;

    GradualWakeClickListener(GradualeTempoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
        ((TextView) owner.fragment.rootView.findViewById(R.id.svegliaGradualeTempo)).setText("" +
                which);
        ProfileTabHostActivity.profileValues.put("musica_sveglia_graduale_tempo", which);
        // Any value above zero turns the gradual option on and 0 turns it off. For example, which
        // = 5 stores tempo 5 and enabled 1.
        if(which > 0) {
            ProfileTabHostActivity.profileValues.put("musica_sveglia_graduale_enabled", 1);
        }
        else {
            ProfileTabHostActivity.profileValues.put("musica_sveglia_graduale_enabled", 0);
        }
        AppUtils.logDebug("WAD-OptionsProfile", "faccio update 2");
        // The update flag is raised after the values are written, in the same way as the other
        // profile setters shown here.
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

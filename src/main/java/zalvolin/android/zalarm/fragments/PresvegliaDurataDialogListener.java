/*
 * Receives the number chosen in the presveglia_dissolvenza picker, shows it in the fragment's
 * textView12, stores it in the shared profile values and sets update to true.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class PresvegliaDurataDialogListener implements DialogInterface.OnClickListener {
    final PresvegliaDurataClickListener owner;

    PresvegliaDurataDialogListener(PresvegliaDurataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TextView)PresvegliaProfileFragment.rootView.findViewById(R.id.textView12)).setText(""+which);
        // The code treats which as the picked value itself, so it is shown and stored unchanged.
        ProfileTabHostActivity.profileValues.put("presveglia_dissolvenza", which);
        ProfileTabHostActivity.profileValues.put("update",true);
    }
}

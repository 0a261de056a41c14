/*
 * Takes the number chosen in the presveglia_tempo picker, writes it to the fragment's textView1
 * and the shared profile values, and sets update to true.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class PresvegliaTempoDialogListener implements DialogInterface.OnClickListener {
    final PresvegliaTempoClickListener owner;

    PresvegliaTempoDialogListener(PresvegliaTempoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TextView)PresvegliaProfileFragment.rootView.findViewById(R.id.textView1)).setText(""+which);
        // The text is written through the static rootView, so the fragment's view must exist when
        // the dialog closes.
        ProfileTabHostActivity.profileValues.put("presveglia_tempo", which);
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

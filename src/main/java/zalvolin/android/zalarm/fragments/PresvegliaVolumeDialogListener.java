/*
 * Stores the volume chosen in the seek bar dialog in the shared profile values, shows it as a
 * percentage of the alarm stream maximum and sets update to true.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class PresvegliaVolumeDialogListener implements DialogInterface.OnClickListener {
    final PresvegliaVolumeClickListener owner;

    PresvegliaVolumeDialogListener(PresvegliaVolumeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With which 5 and maxVolume 7, 100*5/7 = 71.43 is shown as "71%", while the raw 5 is what
        // gets stored.
        float percentuale = 100 * (((float)which)/((float) PresvegliaProfileFragment.maxVolume));
        ((TextView)PresvegliaProfileFragment.rootView.findViewById(R.id.textView123)).setText((int) percentuale+"%");
        ProfileTabHostActivity.profileValues.put("presveglia_volume", which);
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

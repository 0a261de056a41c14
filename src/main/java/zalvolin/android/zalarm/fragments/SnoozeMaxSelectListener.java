/*
 * Applies the picked snooze limit. It shows the limit in the maxSnoozeValue label and stores it as
 * snooze_stop_max.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class SnoozeMaxSelectListener implements DialogInterface.OnClickListener {
    final SnoozeMaxClickListener owner;

    SnoozeMaxSelectListener(SnoozeMaxClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {

        ((TextView) owner.fragment.rootView.findViewById(R.id.maxSnoozeValue)).setText("" + which);
        // Like the other setters, this one sets "update".
        ProfileTabHostActivity.profileValues.put("update", true);
        // Here the flag is put before the value, but both puts happen within this one callback.
        ProfileTabHostActivity.profileValues.put("snooze_stop_max", which);
    }
}

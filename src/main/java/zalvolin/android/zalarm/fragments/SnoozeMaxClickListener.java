/*
 * Opens a number picker for the snooze limit. The picker is seeded with the current
 * snooze_stop_max value, passed the range arguments 0 and 15, and titled with the max-snooze
 * string. SnoozeMaxSelectListener stores the choice.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SnoozeMaxClickListener implements View.OnClickListener {
    final OptionsProfileFragment fragment;

    SnoozeMaxClickListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final DialogInterface.OnClickListener listener = new SnoozeMaxSelectListener(this);
        SharedLibUtils.showNumberPicker(fragment.getActivity(),
                ProfileTabHostActivity.profileValues.getAsInteger("snooze_stop_max"), 0, 15,
                fragment.getString(R.string.maxsnooze), listener);
    }
}

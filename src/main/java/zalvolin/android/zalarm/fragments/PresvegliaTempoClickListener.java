/*
 * Opens a number picker for presveglia_tempo in the shared profile values when its row is clicked,
 * and passes the chosen number to PresvegliaTempoDialogListener.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class PresvegliaTempoClickListener implements View.OnClickListener {
    final PresvegliaProfileFragment fragment;

    PresvegliaTempoClickListener(PresvegliaProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PresvegliaTempoDialogListener listener = new PresvegliaTempoDialogListener(this);
        // The range is -60 to -10, so every pickable value is negative; onResume's default of -30
        // lies inside it.
        SharedLibUtils.showNumberPicker(fragment.getActivity(), ProfileTabHostActivity.profileValues.getAsInteger("presveglia_tempo"), -60, -10, fragment.getString(R.string.minutiprimasveglia), listener);
    }
}

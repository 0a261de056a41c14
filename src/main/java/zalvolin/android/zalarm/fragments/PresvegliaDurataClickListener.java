/*
 * Opens a number picker for the presveglia_dissolvenza value in the shared profile values when its
 * row is clicked, and hands the pick to PresvegliaDurataDialogListener.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class PresvegliaDurataClickListener implements View.OnClickListener {
    final PresvegliaProfileFragment fragment;

    PresvegliaDurataClickListener(PresvegliaProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PresvegliaDurataDialogListener listener = new PresvegliaDurataDialogListener(this);
        AppUtils.logDebug("WAD-PresvegliaProfileNew", " PPP  "+(ProfileTabHostActivity.profileValues==null?"null":"OK B  ")+(ProfileTabHostActivity.profileValues.getAsInteger("presveglia_dissolvenza")==null?"null":"OK"));
        // The picker starts at the stored value and allows 1 to 9. The value 2 is the default that
        // the fragment's onResume puts in when no presveglia data has been loaded yet.
        SharedLibUtils.showNumberPicker(fragment.getActivity(), ProfileTabHostActivity.profileValues.getAsInteger("presveglia_dissolvenza"), 1, 9, fragment.getString(R.string.duratapresveglia), listener );
    }
}

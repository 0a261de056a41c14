/*
 * Toggling the lite-version switch stores the boolean under "zzzalarmliteversion". Turning it on
 * also makes sure at least one profile row exists. Either way, the listener then asks the fragment
 * to restart its tab host.
 */
package zalvolin.android.zalarm.fragments;

import android.database.Cursor;
import android.widget.CompoundButton;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class LiteVersionListener implements CompoundButton.OnCheckedChangeListener {
	final GeneralSettingsFragment fragment;

	LiteVersionListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferencesHelper.getInstance(fragment.rootView.getContext()).putValueCommit("zzzalarmliteversion", isChecked, true);
        if (isChecked) {
            // aggiungo il profilo di default se non c'è gia
            try {
                Cursor crs = fragment.getActivity().getContentResolver().query(ProfileContract.CONTENT_URI,
                        ProfileContract.PROJECTION, null, null,
                        null);
                // A null cursor skips the insert altogether. Only an empty profiles table gets the
                // default profile from createProfileValues, so turning the switch on again does
                // not add a second one through this path.
                if (crs != null) {
                    if (crs.getCount() == 0) {
                        // ok, aggiungo
                        fragment.getActivity().getContentResolver().insert(ProfileContract.CONTENT_URI,
                                SharedLibUtils.createProfileValues(fragment.getActivity().getApplicationContext(), true));
                    }
                    crs.close();
                }
            }
            catch (Exception e) { AppUtils.logError("WAD-OptionGeneral", "eccezzione", e); CrashReporter.logException(e); }
        }
        // Runs whether the switch went on or off, and even when the profile query or insert
        // failed, since that exception is caught, logged and reported above.
        fragment.restartTabHost();
    }


}

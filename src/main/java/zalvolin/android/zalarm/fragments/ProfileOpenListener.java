/*
 * Opens ProfileTabHostActivity on the first profile row returned by the profiles content provider.
 * It does nothing when the query returns null or no rows, or when the first id is not positive.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.model.ProfileContract;

class ProfileOpenListener implements View.OnClickListener {
	final GeneralSettingsFragment fragment;

	ProfileOpenListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any exception is only reported to CrashReporter. For example, a missing "_id" column
        // makes getColumnIndex return -1, and the read then fails.
        try {
            // apro l'activity sul primo profilo esistente
            Cursor crs = fragment.getActivity().getContentResolver().query(ProfileContract.CONTENT_URI,
                    ProfileContract.PROJECTION, null, null,
                    null);
            if (crs != null) {
                // 0 doubles as "not found": an empty cursor leaves it at 0, and the check below
                // then skips starting the activity.
                int profileId = 0;
                if (crs.moveToFirst()) {
                    profileId = crs.getInt(crs.getColumnIndex("_id"));
                }
                crs.close();
                if (profileId > 0) {
                    Intent detailsIntent = new Intent();
                    detailsIntent.setClass(fragment.getActivity().getApplicationContext(), ProfileTabHostActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    detailsIntent.putExtra("_id", -1);
                    detailsIntent.putExtra("profiles_id", profileId);
                    fragment.startActivity(detailsIntent);
                }
            }
        }
        catch (Exception e) { CrashReporter.logException(e); }
    }
}

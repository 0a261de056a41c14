/*
 * Click handler that opens the delete-profile dialog through SharedLibUtils, passing the adapter's
 * activity and the profile id captured when the row was bound.
 */
package zalvolin.android.zalarm.ui;

import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class ProfileDeleteListener implements View.OnClickListener {
    final ProfileCursorAdapter adapter;
    final int profileId;

    ProfileDeleteListener(ProfileCursorAdapter adapter, int profileId) {
        this.adapter = adapter;
        this.profileId = profileId;
    }

    @Override
    public void onClick(View v) {
        SharedLibUtils.showDeleteProfileDialog(adapter.mActivity, profileId);
    }
}

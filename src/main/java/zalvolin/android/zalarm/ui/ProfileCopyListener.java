/*
 * Click handler that opens the duplicate-profile dialog through SharedLibUtils, passing the
 * adapter's activity and the profile id captured when the row was bound.
 */
package zalvolin.android.zalarm.ui;

import android.view.View;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class ProfileCopyListener implements View.OnClickListener {
    final ProfileCursorAdapter adapter;
    final int profileId;

    ProfileCopyListener(ProfileCursorAdapter adapter, int profileId) {
        this.adapter = adapter;
        this.profileId = profileId;
    }

    @Override
    public void onClick(View v) {
        SharedLibUtils.showDuplicateProfileDialog(adapter.mActivity, profileId);
    }
}

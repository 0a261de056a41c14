/*
 * Dialog handler for declining the EULA. It finishes the host activity.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;

class DeclineEulaListener implements DialogInterface.OnClickListener {
    final AlarmListContainerFragment fragment;

    DeclineEulaListener(AlarmListContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // mActivity must already be set by the fragment's onCreate.
        fragment.mActivity.finish();
    }
}

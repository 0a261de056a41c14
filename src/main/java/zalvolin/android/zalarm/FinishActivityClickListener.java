/*
 * Dialog click handler that finishes the Activity hosting its ProfileEditFragment, ignoring which
 * button was pressed.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final ProfileEditFragment fragment;

    FinishActivityClickListener(final ProfileEditFragment profileEditFragment) {
        fragment = profileEditFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}

/*
 * Dialog click handler that ends its ProfileEditFragment's host Activity via finish, whatever the
 * which argument holds.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

class FinishActivityOkListener implements DialogInterface.OnClickListener {
    final ProfileEditFragment fragment;

    FinishActivityOkListener(final ProfileEditFragment profileEditFragment) {
        fragment = profileEditFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}

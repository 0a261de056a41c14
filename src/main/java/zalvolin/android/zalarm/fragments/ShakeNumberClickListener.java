/*
 * Click handler that opens a number picker for how many shakes are needed. The picker is seeded
 * with the current shake_number value, passed the range arguments 1 and 10, and titled with the
 * shake-count string. A ShakeNumberSelectListener receives the choice.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ShakeNumberClickListener implements View.OnClickListener {
    final OptionsProfileFragment fragment;

    ShakeNumberClickListener(OptionsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final DialogInterface.OnClickListener listener = new ShakeNumberSelectListener(this);
        SharedLibUtils.showNumberPicker(fragment.getActivity(),
                ProfileTabHostActivity.profileValues.getAsInteger("shake_number"), 1, 10,
                fragment.getString(R.string.numerodishake), listener);
    }
}

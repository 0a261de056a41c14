/*
 * Forwards a click to the fragment's showConnectionRepairDialog, passing the fragment's current
 * activity and the layout given at construction, so every click targets that same layout.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.RelativeLayout;

class LayoutClickListener implements View.OnClickListener {

    final GeneralSettingsFragment fragment;
    final RelativeLayout layout;

    LayoutClickListener(GeneralSettingsFragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        fragment.showConnectionRepairDialog(fragment.getActivity(), layout);
    }
}

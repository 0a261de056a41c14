/*
 * On click, reads the integer stored under "volUp", or 0 if absent. It opens the fragment's
 * volume-button dialog with that value preselected, passing the alarmSettingsVolupValue label and
 * the key for saving the choice.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class VolUpClickListener implements View.OnClickListener {

    final GeneralSettingsFragment fragment;

    VolUpClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v1) {
        // The cast requires the stored value to be an Integer.
        int selectedNumber = (Integer) PreferencesHelper.getInstance(fragment.rootView.getContext()).get("volUp", 0);
        fragment.showVolumeButtonDialog(fragment.getActivity(), selectedNumber, (TextView) fragment.rootView.findViewById(R.id.alarmSettingsVolupValue), "volUp");

    }
}

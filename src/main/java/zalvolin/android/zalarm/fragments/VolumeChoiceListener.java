/*
 * Saves a pick from a volume-button dialog. It closes the dialog, commits the chosen index under
 * the preference key it was built with, and shows the matching R.array.settings_volume_button
 * entry in its label.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class VolumeChoiceListener implements DialogInterface.OnClickListener {

    final GeneralSettingsFragment fragment;
    final FragmentActivity activity;
    final String prefKey;
    final TextView valueView;

    VolumeChoiceListener(GeneralSettingsFragment fragment, FragmentActivity activity, String prefKey, TextView valueView) {
        this.fragment = fragment;
        this.activity = activity;
        this.prefKey = prefKey;
        this.valueView = valueView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // The index is used directly in both steps, so the dialog's items must follow that array's
        // order. For example, index 2 stores 2 and shows the array's third entry.
        PreferencesHelper.getInstance(activity.getApplicationContext()).putValueCommit(prefKey, which, true);
        valueView.setText(activity.getResources().getStringArray(R.array.settings_volume_button)[which]);

    }
}

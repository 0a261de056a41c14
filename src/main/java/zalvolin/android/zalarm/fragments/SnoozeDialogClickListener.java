/*
 * Shows a single-choice dialog of the readable snooze intervals with fragment.snoozeIndex
 * preselected. The choice goes to SnoozeChoiceListener, which receives this listener to reach the
 * fragment.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

class SnoozeDialogClickListener implements View.OnClickListener {
	final GeneralSettingsFragment fragment;

	SnoozeDialogClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
        builder.setTitle(fragment.getString(R.string.snoozeinterval));
        // snoozeIndex must be a valid index into snooze_human_value, or -1, which AlertDialog
        // treats as no preselection.
        builder.setSingleChoiceItems(fragment.rootView.getResources()
                        .getStringArray(R.array.snooze_human_value), fragment.snoozeIndex,
                new SnoozeChoiceListener(this));
        builder.show();
    }
}

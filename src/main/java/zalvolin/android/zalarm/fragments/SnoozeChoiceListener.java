/*
 * Handles a pick in the snooze dialog. It closes the dialog and remembers the index on the
 * fragment so the next dialog preselects it. It stores the seconds at that index of
 * snooze_value_sec_int as a string under "snoozenotevalue" and shows the matching label.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class SnoozeChoiceListener implements DialogInterface.OnClickListener {
	final SnoozeDialogClickListener parent;

	SnoozeChoiceListener(SnoozeDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        parent.fragment.snoozeIndex = item;
        // Both resource arrays are indexed by the same item, so they must keep the same length and
        // order.
        PreferencesHelper.getInstance(parent.fragment.rootView.getContext()).putValueCommit("snoozenotevalue",
                "" + parent.fragment.rootView.getResources()
                        .getIntArray(R.array.snooze_value_sec_int)[item], true);
        ((TextView) parent.fragment.rootView.findViewById(R.id.alarmSnoozeValue)).setText(parent.fragment.rootView
                .getResources().getStringArray(R.array.snooze_human_value)[item]);
    }
}

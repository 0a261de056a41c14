/*
 * Applies a pick from the snooze dialog. It shows the item's human label, commits the item's
 * seconds value to preferences, and writes the same value into the shared alarm values under
 * "snooze".
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class SnoozeChoiceListener2 implements DialogInterface.OnClickListener {

	SnoozeChoiceListener2(SnoozeClickListener snoozeClickListener) {
		this.clickListener = snoozeClickListener;
	}

	final SnoozeClickListener clickListener;

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
		((TextView) this.clickListener.fragment.getActivity().findViewById(R.id.alarmSnoozeValue)).setText(this.clickListener.fragment
		        .getResources().getStringArray(R.array.snooze_human_value)[item]);
		// One index selects from both snooze_human_value and snooze_value_sec_int, so the two
		// arrays must list entries in the same order. For example, item 2 shows the third label
		// and stores the third seconds value.
		PreferencesHelper.getInstance(this.clickListener.fragment.getActivity().getApplicationContext()).putValueCommit(
		        "valore_snooze_usato_in_alarmeditfragment",
		        this.clickListener.fragment.getResources().getIntArray(R.array.snooze_value_sec_int)[item], true);
		// SnoozeClickListener matches against this value to preselect the item the next time the
		// dialog opens.
		ProfileTabHostActivity.alarmValues.put("snooze", this.clickListener.fragment.getResources()
		        .getIntArray(R.array.snooze_value_sec_int)[item]);
	}

}

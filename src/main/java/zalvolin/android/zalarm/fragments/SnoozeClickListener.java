/*
 * Opens a single-choice snooze dialog with the entry matching the current "snooze" alarm value
 * preselected; SnoozeChoiceListener2 applies the pick.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class SnoozeClickListener implements View.OnClickListener {

	SnoozeClickListener(AlarmEditFragment fragment) {
		this.fragment = fragment;
	}

	final AlarmEditFragment fragment;

	public void onClick(View v) {
		AppUtils.logDebug("WAD-alarmEditFragment", "click su snooze con val "
		        + this.fragment.getActivity().findViewById(R.id.alarmSnoozeValue).getTag(R.id.alarmSnoozeValue));
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.ActivityDialog);

		builder.setTitle(this.fragment.getString(R.string.minutisnooze));
		int itemCheckedPos = 0;
		// This is a linear search of snooze_value_sec_int for the stored seconds value. For
		// example, if the stored value sits at index 1, the loop breaks with itemCheckedPos equal
		// to 1. Without a match, the loop ends at the array length.
		for (itemCheckedPos = 0; itemCheckedPos < this.fragment.getResources().getStringArray(R.array.snooze_value_sec_int).length; itemCheckedPos++) {
			if (this.fragment.getResources().getIntArray(R.array.snooze_value_sec_int)[itemCheckedPos] == ProfileTabHostActivity.alarmValues
			        .getAsInteger("snooze"))
				break;
		}
		// no matching value: fall back to the first item
		if (itemCheckedPos >= this.fragment.getResources().getStringArray(R.array.snooze_value_sec_int).length)
			itemCheckedPos = 0;
		// The labels and the values are parallel arrays, so the preselected label index equals the
		// matched value index.
		builder.setSingleChoiceItems(this.fragment.getResources().getStringArray(R.array.snooze_human_value), itemCheckedPos, new SnoozeChoiceListener2(this));

		builder.show();

	}

}

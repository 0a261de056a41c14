/*
 * Opens a multi-choice dialog of repetition days for the alarm editor. The first seven checkboxes
 * are seeded from the shared repetition values, and two extra items start unchecked. It then wires
 * the day choice, confirm, negative and cancel listeners, which share the checked arrays and the
 * clicked view.
 */
package zalvolin.android.zalarm.fragments;

import android.content.ContentValues;
import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class RepetitionClickListener implements View.OnClickListener {

	RepetitionClickListener(AlarmEditFragment fragment) {
		this.fragment = fragment;
	}

	final AlarmEditFragment fragment;

	public void onClick(View v) {
		AppUtils.logDebug("WAD-alarmEditFragment", "click su repetition");
		// Created lazily so that getRepetitionDays always receives a non-null ContentValues.
		if (ProfileTabHostActivity.repetitionValues == null)
			ProfileTabHostActivity.repetitionValues = new ContentValues();
		// This seven-day snapshot starts all false. The same array is handed to both
		// DayChoiceListener and RepetitionCancelListener, so they see each other's writes.
		final boolean[] checkedItemsPrevious = new boolean[] { false, false, false, false, false, false, false };
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.ActivityDialog);
		builder.setTitle(this.fragment.getString(R.string.ripetizioni));
		// Nine entries, one per item of repetitions_human_value. Indexes 0 to 6 copy the stored
		// days, and indexes 7 and 8 always start unchecked.
		boolean[] checkedItems = new boolean[9];
		boolean[] days = SharedLibUtils.getRepetitionDays(ProfileTabHostActivity.repetitionValues);
		for (int i = 0; i < 7; i++) {
			checkedItems[i] = days[i];
		}
		checkedItems[7] = false;
		checkedItems[8] = false;
		builder.setMultiChoiceItems(R.array.repetitions_human_value, checkedItems, new DayChoiceListener(this, checkedItems,
				checkedItemsPrevious));
		// The clicked view is passed on so that the confirm and cancel listeners can update it
		// after the choice.
		builder.setPositiveButton(this.fragment.getString(R.string.conferma), new RepetitionDialogOkListener(this, v));
		builder.setNegativeButton(this.fragment.getString(R.string.annulla), new DialogCancelListener(this));
		builder.setOnCancelListener(new RepetitionCancelListener(this, checkedItemsPrevious, v));

		builder.show();
	}
}

/*
 * Undoes the repetition dialog's edits when it is cancelled. For each index whose lastModified
 * flag is set, it flips the matching day1 to day7 in the shared repetitionValues map, then
 * rewrites the description text in the given view. It relies on DayChoiceListener toggling the
 * same array once per change, so a day changed an odd number of times is flipped back once.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Listener to update your preference on Cancel
 *
 */
class RepetitionCancelListener implements DialogInterface.OnCancelListener {
	
	final RepetitionClickListener owner;
	final boolean[] lastModified;
	final View view;

	@Override
	public void onCancel(DialogInterface dialog) {
		AppUtils.logDebug("WAD-alarmEditFragment", "onCancell");
		for (int i=0;i<7;i++) {
			// Example: day3 held 0, was ticked to 1, and its flag became true, so cancel reads 1
			// and stores 0. Any stored value other than 0 becomes 0. Each flagged key must hold an
			// integer, because the result is unboxed.
			if (lastModified[i]) {
				switch (i) {
				case 0: 
					ProfileTabHostActivity.repetitionValues.put("day1", ProfileTabHostActivity.repetitionValues.getAsInteger("day1")==0 ? 1 : 0);
					break;
				case 1: 
					ProfileTabHostActivity.repetitionValues.put("day2", ProfileTabHostActivity.repetitionValues.getAsInteger("day2")==0 ? 1 : 0);
					break;
				case 2: 
					ProfileTabHostActivity.repetitionValues.put("day3", ProfileTabHostActivity.repetitionValues.getAsInteger("day3")==0 ? 1 : 0);
					break;
				case 3: 
					ProfileTabHostActivity.repetitionValues.put("day4", ProfileTabHostActivity.repetitionValues.getAsInteger("day4")==0 ? 1 : 0);
					break;
				case 4:
					ProfileTabHostActivity.repetitionValues.put("day5", ProfileTabHostActivity.repetitionValues.getAsInteger("day5")==0 ? 1 : 0);
					break;
				case 5:
					ProfileTabHostActivity.repetitionValues.put("day6", ProfileTabHostActivity.repetitionValues.getAsInteger("day6")==0 ? 1 : 0);
					break;
				case 6:
					ProfileTabHostActivity.repetitionValues.put("day7", ProfileTabHostActivity.repetitionValues.getAsInteger("day7")==0 ? 1 : 0);
					break;
				}
			}
		}
		// The description is rewritten even when no flag was set, so it always shows the map's
		// current state.
		SharedLibUtils.setRepetitionDescription(ProfileTabHostActivity.repetitionValues, (TextView) view.findViewById(R.id.alarmRepetitionDesc));
	}
	
	RepetitionCancelListener(
			RepetitionClickListener owner, 
			boolean[] lastModified, 
			View view) {
		this.owner = owner;
		this.lastModified = lastModified;
		this.view = view;
	}
}

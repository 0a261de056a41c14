/*
 * Keeps the nine-row repetition dialog, the shared checkedDays array and the static
 * repetitionValues map in step as rows are tapped. Rows 0 to 6 are single days, stored as day1 to
 * day7 with 1 or 0. Row 7 turns indexes 0 to 4 on and 5 to 6 off, and row 8 does the reverse.
 * Every change to a day also toggles that day's flag in lastModified, which
 * RepetitionCancelListener reads to undo the dialog. The undo only works if both listeners hold
 * the same array instance.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.log.AppUtils;

class DayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final RepetitionClickListener owner;
	/**
	 * Ticked state of all nine rows, indexed like the list. It is written together with the
	 * ListView so the two agree, and it must have at least nine entries.
	 */
	final boolean[] checkedDays;
	/**
	 * One flag per day index 0 to 6. A flag is true when that day's stored value has changed an
	 * odd number of times through this listener, so one flip restores it.
	 */
	final boolean[] lastModified;
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		AppUtils.logDebug("WAD-alarmEditFragment", "aggiornato "+which+" con valure "+isChecked);
		// A single-day change can break a preset. On indexes 0 to 4 a tick clears the weekend row
		// 8 and an untick clears the weekday row 7. Indexes 5 and 6 do the reverse. A preset row
		// is never re-ticked when the days come to match it again.
		switch (which) {
		case 0: 
			ProfileTabHostActivity.repetitionValues.put("day1", isChecked ? 1 : 0);
			if (isChecked) {
				((AlertDialog)dialog).getListView().setItemChecked(8,false);
                checkedDays[8]=false;
			} else {
				((AlertDialog)dialog).getListView().setItemChecked(7,false);
				checkedDays[7]=false;
			}
			break;
		case 1: 
			ProfileTabHostActivity.repetitionValues.put("day2", isChecked ? 1 : 0);
			if (isChecked) {
				((AlertDialog)dialog).getListView().setItemChecked(8,false);
                checkedDays[8]=false;
			} else {
				((AlertDialog)dialog).getListView().setItemChecked(7,false);
				checkedDays[7]=false;
			}
			break;
		case 2: 
			ProfileTabHostActivity.repetitionValues.put("day3", isChecked ? 1 : 0);
			if (isChecked) {
				((AlertDialog)dialog).getListView().setItemChecked(8,false);
                checkedDays[8]=false;
			} else {
				((AlertDialog)dialog).getListView().setItemChecked(7,false);
				checkedDays[7]=false;
			}
			break;
		case 3: 
			ProfileTabHostActivity.repetitionValues.put("day4", isChecked ? 1 : 0);
			if (isChecked) {
				((AlertDialog)dialog).getListView().setItemChecked(8,false);
                checkedDays[8]=false;
			} else {
				((AlertDialog)dialog).getListView().setItemChecked(7,false);
				checkedDays[7]=false;
			}
			break;
		case 4:
			ProfileTabHostActivity.repetitionValues.put("day5", isChecked ? 1 : 0);
			if (isChecked) {
				((AlertDialog)dialog).getListView().setItemChecked(8,false);
                checkedDays[8]=false;
			} else {
				((AlertDialog)dialog).getListView().setItemChecked(7,false);
				checkedDays[7]=false;
			}
			break;
		case 5:
			ProfileTabHostActivity.repetitionValues.put("day6", isChecked ? 1 : 0);
			// A weekend day that is ticked means the days no longer match the weekday preset.
			if (isChecked) {
				((AlertDialog)dialog).getListView().setItemChecked(7,false);
                checkedDays[7]=false;
			} else {
				((AlertDialog)dialog).getListView().setItemChecked(8,false);
				checkedDays[8]=false;
			}
			break;
		case 6:
			ProfileTabHostActivity.repetitionValues.put("day7", isChecked ? 1 : 0);
			if (isChecked) {
				((AlertDialog)dialog).getListView().setItemChecked(7,false);
                checkedDays[7]=false;
			} else {
				((AlertDialog)dialog).getListView().setItemChecked(8,false);
				checkedDays[8]=false;
			}
			break;
		// Only ticking this row has an effect. Unticking it leaves the days as they are. Each day
		// whose value changes is flagged in lastModified, so cancelling the dialog undoes a preset.
		case 7: //tutti i giorni della settimana
			if (isChecked) {
				for (int i=0; i<7; i++) {
					// This comparison must run before the writes below overwrite checkedDays.
					// Example: if only index 5 was ticked, indexes 0 to 4 (target true) and index
					// 5 (target false) differ, so those six flags toggle while index 6 keeps its
					// flag.
					if (checkedDays[i] != (i<5)) lastModified[i]=!lastModified[i];
				}
				((AlertDialog)dialog).getListView().setItemChecked(0,true);
				checkedDays[0]=true;
				ProfileTabHostActivity.repetitionValues.put("day1", 1);
				((AlertDialog)dialog).getListView().setItemChecked(1,true);
                checkedDays[1]=true;
				ProfileTabHostActivity.repetitionValues.put("day2", 1);
				((AlertDialog)dialog).getListView().setItemChecked(2,true);
                checkedDays[2]=true;
				ProfileTabHostActivity.repetitionValues.put("day3", 1);
				((AlertDialog)dialog).getListView().setItemChecked(3,true);
                checkedDays[3]=true;
				ProfileTabHostActivity.repetitionValues.put("day4", 1);
				((AlertDialog)dialog).getListView().setItemChecked(4,true);
                checkedDays[4]=true;
				ProfileTabHostActivity.repetitionValues.put("day5", 1);
				((AlertDialog)dialog).getListView().setItemChecked(5,false);
                checkedDays[5]=false;
				ProfileTabHostActivity.repetitionValues.put("day6", 0);
				((AlertDialog)dialog).getListView().setItemChecked(6,false);
                checkedDays[6]=false;
				ProfileTabHostActivity.repetitionValues.put("day7", 0);
                // Row 7 is set only in the array, because the user's tap is what ticked it in the
                // list.
                checkedDays[7]=true;
				((AlertDialog)dialog).getListView().setItemChecked(8,false);
                checkedDays[8]=false;
			}
			break;
		case 8: //tutti i giorni del weekend
			if (isChecked) {
				for (int i=0; i<7; i++) {
					// This is the same pre-write comparison as row 7, except that indexes 5 and 6
					// are the ones whose target is true.
					if (checkedDays[i] != (i>=5)) lastModified[i]=!lastModified[i];
				}
				((AlertDialog)dialog).getListView().setItemChecked(0,false);
                checkedDays[0]=false;
				ProfileTabHostActivity.repetitionValues.put("day1", 0);
				((AlertDialog)dialog).getListView().setItemChecked(1,false);
                checkedDays[1]=false;
				ProfileTabHostActivity.repetitionValues.put("day2", 0);
				((AlertDialog)dialog).getListView().setItemChecked(2,false);
                checkedDays[2]=false;
				ProfileTabHostActivity.repetitionValues.put("day3", 0);
				((AlertDialog)dialog).getListView().setItemChecked(3,false);
                checkedDays[3]=false;
				ProfileTabHostActivity.repetitionValues.put("day4", 0);
				((AlertDialog)dialog).getListView().setItemChecked(4,false);
                checkedDays[4]=false;
				ProfileTabHostActivity.repetitionValues.put("day5", 0);
				((AlertDialog)dialog).getListView().setItemChecked(5,true);
                checkedDays[5]=true;
				ProfileTabHostActivity.repetitionValues.put("day6", 1);
				((AlertDialog)dialog).getListView().setItemChecked(6,true);
                checkedDays[6]=true;
				ProfileTabHostActivity.repetitionValues.put("day7", 1);
				((AlertDialog)dialog).getListView().setItemChecked(7,false);
                checkedDays[7]=false;
				checkedDays[8]=true;
			}
			break;
		}
		// Single-day rows are recorded here; preset rows record their changed days above. The
		// cancel listener flips every flagged day back once, so the flag toggles: a day ticked
		// twice is as it was and stays unflagged.
		if (which<7) {
			//updao l'array dei modificati
			AppUtils.logDebug("WAD-alarmEditFragment", "aggiorno lastMod con day "+which+" < di 7");
			// Preset rows 7 and 8 never reach this line, so no index past 6 is written into the
			// seven flags.
			lastModified[which]=!lastModified[which];
		}
	}
	
	/**
	 * Keeps references to the arrays, not copies, so any other holder of the same arrays sees the
	 * writes made here.
	 */
	DayChoiceListener(
			RepetitionClickListener owner,
			boolean[] checkedDays,
	 		boolean[] lastModified ) {
		this.owner = owner;
	    this.checkedDays = checkedDays;
	    this.lastModified = lastModified;
	}
}

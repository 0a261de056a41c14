/*
 * Opens the zodiac sign dialog with the sign whose name equals the static zodiacSeed preselected.
 * It hands the same zodiac_seed array to ZodiacSeedChoiceListener so the pick can be turned back
 * into a name.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

class ZodiacSeedDialogClickListener implements View.OnClickListener {

	ZodiacSeedDialogClickListener(ZodiacProfileFragment fragment) {
		this.fragment = fragment;
	}

	final ZodiacProfileFragment fragment;

	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.ActivityDialog);

		builder.setTitle(R.string.sceglizodiaco);
		String listSeeds[] = this.fragment.getResources().getStringArray(R.array.zodiac_seed);
		int itemCheckedPos = 0;
		// With no match, such as an empty sign, the position ends at listSeeds.length, one past
		// the last item.
		for (itemCheckedPos = 0; itemCheckedPos < listSeeds.length; itemCheckedPos++) {
			if (listSeeds[itemCheckedPos].equals(ZodiacProfileFragment.zodiacSeed))
				break;
		}
		builder.setSingleChoiceItems(listSeeds, itemCheckedPos, new ZodiacSeedChoiceListener(this, listSeeds));

		builder.show();
	}

}

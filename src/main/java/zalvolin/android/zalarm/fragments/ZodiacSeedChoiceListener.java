/*
 * Applies a pick from the zodiac sign dialog. It saves the sign name in the static zodiacSeed and
 * under "zodiac", sets the update flag and turns the zodiac switch on. It then refreshes the sign
 * label and image in the fragment's root view.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ZodiacSeedChoiceListener implements DialogInterface.OnClickListener {

	ZodiacSeedChoiceListener(ZodiacSeedDialogClickListener dialogClick, String[] items) {
		this.dialogClick = dialogClick;
		this.items = items;
	}

	final ZodiacSeedDialogClickListener dialogClick;

	final String[] items;

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();

		ZodiacProfileFragment.zodiacSeed = this.items[item];

		ProfileTabHostActivity.profileValues.put("zodiac", ZodiacProfileFragment.zodiacSeed);
		// The switch is then set on. If it was off, the change fires its ZodiacEnabledListener,
		// which stores zodiac_enabled as 1 and calls markNetRequired.
		ProfileTabHostActivity.profileValues.put("update", true);
		((SwitchCompat) ZodiacProfileFragment.rootView.findViewById(R.id.zodiacProfileSwitch)).setChecked(true);
		// aggiorno l'immagine relativa al segno zodiacale
		((TextView) ZodiacProfileFragment.rootView.findViewById(R.id.zodiacSeedProfileLabel))
		        .setText(ZodiacProfileFragment.zodiacSeed);
		// The dialog index goes straight to setSeedImage, in the same index space as
		// ZodiacProfileFragment's name lookup over zodiac_seed.
		SharedLibUtils.setSeedImage(item, ((ImageView) ZodiacProfileFragment.rootView
		        .findViewById(R.id.zodiacSeedProfileImage)));
	}
}

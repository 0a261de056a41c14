/*
 * Applies a pick from the zodiac language dialog. It stores the index in the static
 * ZodiacProfileFragment.language and under "zodiac_language", sets the update flag, and shows the
 * item's label in the fragment's language text.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class ZodiacLangChoiceListener implements DialogInterface.OnClickListener {

	ZodiacLangChoiceListener(ZodiacLangDialogClickListener dialogClick, String[] items) {
		this.dialogClick = dialogClick;
		this.items = items;
	}

	final ZodiacLangDialogClickListener dialogClick;

	final String[] items;

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();

		// Because this field is static, ZodiacLangDialogClickListener preselects this index the
		// next time it opens.
		ZodiacProfileFragment.language = item;

		AppUtils.logDebug("WAD-ZodiacProfile", "LANG QUI " + ZodiacProfileFragment.language);
		ProfileTabHostActivity.profileValues.put("zodiac_language", ZodiacProfileFragment.language);
		// The label comes from the same array the dialog displayed, so the picked index always
		// falls within it.
		ProfileTabHostActivity.profileValues.put("update", true);
		((TextView) ZodiacProfileFragment.rootView.findViewById(R.id.TextViewLang)).setText(this.items[ZodiacProfileFragment.language]);
	}
}

/*
 * Opens the zodiac language dialog with the static ZodiacProfileFragment.language preselected. It
 * passes the same zodiac_lang array to ZodiacLangChoiceListener so the chosen label can be shown.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

class ZodiacLangDialogClickListener implements View.OnClickListener {

	ZodiacLangDialogClickListener(ZodiacProfileFragment fragment) {
		this.fragment = fragment;
	}

	final ZodiacProfileFragment fragment;

	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.ActivityDialog);

		builder.setTitle(R.string.sceglilinguazodiaco);
		String listLang[] = this.fragment.getResources().getStringArray(R.array.zodiac_lang);
		builder.setSingleChoiceItems(listLang, ZodiacProfileFragment.language, new ZodiacLangChoiceListener(this, listLang));

		builder.show();
	}

}

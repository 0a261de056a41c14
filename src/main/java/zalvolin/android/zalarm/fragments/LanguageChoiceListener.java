/*
 * Applies a choice from the zodiac-language dialog: it stores the picked index in
 * VariousProfileFragment.languageIndex and under "now_language" in profileValues, flags the
 * profile for update and shows the chosen name.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class LanguageChoiceListener implements DialogInterface.OnClickListener {

    final LanguageClickListener languageClick;
    final String[] languages;

    LanguageChoiceListener(LanguageClickListener in, String[] in2) {
        languageClick = in;
        languages = in2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is a position in the same languages array the dialog listed, so indexing that
        // array below stays in range.
        VariousProfileFragment.languageIndex = which;
        ProfileTabHostActivity.profileValues.put("now_language", VariousProfileFragment.languageIndex);
        ProfileTabHostActivity.profileValues.put("update", true);
        ((TextView) VariousProfileFragment.rootView.findViewById(R.id.TextViewLang)).setText(languages[VariousProfileFragment.languageIndex]);
    }

}

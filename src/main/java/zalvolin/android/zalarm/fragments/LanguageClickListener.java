/*
 * Opens a single-choice dialog over the zodiac_lang array with the current languageIndex
 * preselected; LanguageChoiceListener handles the pick and receives this same array to label the
 * fragment.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

class LanguageClickListener implements View.OnClickListener {

    final VariousProfileFragment langFragment;

    LanguageClickListener(VariousProfileFragment in) {
        langFragment = in;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(langFragment.getActivity(), R.style.ActivityDialog);
        builder.setTitle(R.string.sceglilinguazodiaco);
        String[] languages = langFragment.getResources().getStringArray(R.array.zodiac_lang);
        // Passing the listed array keeps the label text matched to the rows the user saw.
        builder.setSingleChoiceItems(languages, VariousProfileFragment.languageIndex, new LanguageChoiceListener(this, languages));
        builder.show();
    }

}

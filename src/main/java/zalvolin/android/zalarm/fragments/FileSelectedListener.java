/*
 * Takes the picked row's second text line as the tone path, shows it in alarmToneDesc, stores it
 * in the fragment's settings, sets tone logo 16 and commits it to preferences under songnotevalue.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class FileSelectedListener implements AdapterView.OnItemClickListener {

    final FileChooserClickListener owner;

    FileSelectedListener(FileChooserClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        String audioPathFinale = ((TextView) view.findViewById(android.R.id.text2)).getText().toString();
        ((TextView) owner.fragment.rootView.findViewById(R.id.alarmToneDesc)).setText(audioPathFinale);
        owner.fragment.settings.tone = audioPathFinale;
        // The logo view is found through the activity, while the label and the preferences context
        // come from the fragment's rootView.
        SharedLibUtils.setToneLogo((ImageView) owner.fragment.getActivity().findViewById(R.id.alarmToneLogo), 16);
        PreferencesHelper.getInstance(owner.fragment.rootView.getContext()).putValueCommit("songnotevalue",owner.fragment.settings.tone,true);

    }
}

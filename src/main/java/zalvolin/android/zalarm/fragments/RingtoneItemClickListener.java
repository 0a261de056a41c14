/*
 * Records a tone picked from the sound chooser list. The text of the clicked row's text2 view is
 * shown in the fragment's textView14 and stored as presveglia_suoneria, and update is set to true.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class RingtoneItemClickListener implements AdapterView.OnItemClickListener{
    final PresvegliaMusicaClickListener owner;

    RingtoneItemClickListener(PresvegliaMusicaClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The stored value is this display text, not a Uri. Unless it starts with "MO||", onResume
        // later passes it to getToneTitle.
        String tonename= ((TextView) view.findViewById(android.R.id.text2)).getText().toString();
        ((TextView) PresvegliaProfileFragment.rootView.findViewById(R.id.textView14)).setText(tonename);
        ProfileTabHostActivity.profileValues.put("presveglia_suoneria", tonename);
        ProfileTabHostActivity.profileValues.put("update",true);
    }
}

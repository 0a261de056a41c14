/*
 * Handles a tap in the sound chooser list. It reads the tone name from the tapped row's secondary
 * text view, shows it in the superSvegliaTone label, and saves it as super_sveglia_tone before
 * flagging an update.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class SuperAlarmToneSelectListener implements AdapterView.OnItemClickListener {
    final SuperAlarmToneClickListener owner;

    SuperAlarmToneSelectListener(SuperAlarmToneClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
                            final View view,
                            final int position,
                            final long id) {
        // The name comes from the row's android.R.id.text2 view, not from position or id, so the
        // stored value is exactly the text that row displays.
        final String currentTone = ((TextView) view.findViewById(android.R.id.text2))
                .getText().toString();
        ((TextView) owner.fragment.rootView.findViewById(R.id.superSvegliaTone)).setText(currentTone);
        ProfileTabHostActivity.profileValues.put("super_sveglia_tone",
                currentTone);
        AppUtils.logDebug("WAD-OptionsProfile", "faccio update 11");
        ProfileTabHostActivity.profileValues.put("update", true);
    }
}

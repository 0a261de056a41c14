/*
 * Handles a pick in the waiting-time single-choice dialog. It closes the dialog, stores the chosen
 * value in the profile, sets the update flag and shows the matching readable label.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;

class SuperSvegliaChoiceListener implements DialogInterface.OnClickListener
{
    final SuperSvegliaTimeClickListener listener;
    SuperSvegliaChoiceListener(SuperSvegliaTimeClickListener listener)
    {
        this.listener=listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Both arrays are read at the same index, so super_sveglia_value_min and
        // super_sveglia_human_value must list matching entries in the same order; for which 2,
        // entry 2 of each is used.
        ProfileTabHostActivity.profileValues.put
            ("super_sveglia_tempo", listener.fragment.getResources().getStringArray(R.array.super_sveglia_value_min)[which]);

        AppUtils.logDebug("WAD-OptionsProfile", "faccio update 2");
        ProfileTabHostActivity.profileValues.put("update", true);


        ((TextView)listener.fragment.getActivity().findViewById(R.id.superSvegliaTempoValue)).setText(listener.fragment.getResources().getStringArray(R.array.super_sveglia_human_value)[which]);

    }
}

/*
 * Opens a single-choice dialog for the waiting time, preselecting the entry that matches the
 * stored super_sveglia_tempo, and passes each pick to SuperSvegliaChoiceListener.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class SuperSvegliaTimeClickListener implements View.OnClickListener
{
    final OptionsProfileFragment fragment;
    SuperSvegliaTimeClickListener(OptionsProfileFragment fragment)
    {
        this.fragment = fragment;
    }



        @Override
        public void onClick(View v) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
            builderSingle.setTitle(fragment.getString(zalvolin.android.zalarm.R.string.attesa));
            int ncount=0;
            // Linear search for the stored minutes: for example, a stored 10 with values 5, 10, 15
            // gives ncount 1. Without a match, ncount ends at the array length.
            while (fragment.getResources().getStringArray(zalvolin.android.zalarm.R.array.super_sveglia_value_min).length>ncount)
            {
                if (Integer.parseInt(fragment.getResources().getStringArray(zalvolin.android.zalarm.R.array.super_sveglia_value_min)[ncount])==ProfileTabHostActivity.profileValues.getAsInteger("super_sveglia_tempo"))
                    break;
                ncount++;
            }

            // The labels array supplies the visible items, and the values array their stored
            // counterparts at the same positions.
            builderSingle.setSingleChoiceItems(fragment.getResources().getStringArray(zalvolin.android.zalarm.R.array.super_sveglia_human_value),ncount, new SuperSvegliaChoiceListener(this));
            builderSingle.show();
        }



}

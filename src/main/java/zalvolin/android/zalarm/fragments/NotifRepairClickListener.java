/*
 * Opens a single-choice dialog listing R.array.extnotif_repair_value, with the fragment's
 * notifRepairIndex preselected. It passes itself to NotifRepairChoiceListener, which reaches the
 * fragment through this object. Because that same array labels the result, any chosen index maps
 * to a valid label.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

class NotifRepairClickListener implements View.OnClickListener {

    final GeneralSettingsFragment fragment;

    NotifRepairClickListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder popupBuilder = new AlertDialog.Builder(fragment.getActivity(), R.style.ActivityDialog);
        popupBuilder.setTitle(fragment.getActivity().getString(R.string.gestionenotifiche));
        popupBuilder.setSingleChoiceItems(fragment.getResources().getStringArray(R.array.extnotif_repair_value), fragment.notifRepairIndex, new NotifRepairChoiceListener(this));
        popupBuilder.show();
    }
}

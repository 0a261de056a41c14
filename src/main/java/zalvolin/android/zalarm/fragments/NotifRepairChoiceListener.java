/*
 * Handles the pick in the notification-repair dialog opened by NotifRepairClickListener. It closes
 * the dialog, stores the chosen index in the fragment's notifRepairIndex and commits it under
 * "notif_repair". It then shows the matching R.array.extnotif_repair_value entry in
 * alarmExtNotifValue.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class NotifRepairChoiceListener implements DialogInterface.OnClickListener {

    final NotifRepairClickListener owner;

    NotifRepairChoiceListener(NotifRepairClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // The index goes to the fragment first, so the next dialog opens with it preselected.
        owner.fragment.notifRepairIndex = which;
        PreferencesHelper.getInstance(owner.fragment.rootView.getContext()).putValueCommit("notif_repair", owner.fragment.notifRepairIndex, true);
        ((TextView) owner.fragment.rootView.findViewById(R.id.alarmExtNotifValue)).setText(owner.fragment.getResources().getStringArray(R.array.extnotif_repair_value)[owner.fragment.notifRepairIndex]);

    }
}

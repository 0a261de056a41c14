/*
 * Floating-button handler that opens the alarm editor activity without an existing alarm row.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class AddAlarmClickListener implements View.OnClickListener {
    final AlarmListContainerFragment fragment;

    AddAlarmClickListener(AlarmListContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(fragment.getActivity().getApplicationContext(),
                ProfileTabHostActivity.class);
        // Passes an _id of 0, while a list click passes the clicked row id.
        intent.putExtra("_id", 0);
        fragment.startActivity(intent);
    }
}

/*
 * Applies a vibration-mode choice: it closes the dialog and shows the chosen label. It keeps the
 * index as a string in fragment.settings.delay and in the "vibrationnotevalue" preference, then
 * enables or greys out the volume and tone controls.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class VibrationChoiceListener implements DialogInterface.OnClickListener {
	final VibrationDialogClickListener parent;

	VibrationChoiceListener(VibrationDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        ((TextView) parent.fragment.rootView.findViewById(R.id.alarmVibrationValue))
                .setText(parent.fragment.rootView.getResources().getStringArray(R.array.vibrations_human_value)[item]);
        // settings.delay holds the index as text. VibrationDialogClickListener parses it back with
        // Integer.parseInt to preselect the dialog, so it must stay numeric.
        parent.fragment.settings.delay = "" + item;
        PreferencesHelper.getInstance(parent.fragment.rootView.getContext()).putValueCommit("vibrationnotevalue",
                parent.fragment.settings.delay, true);
        // Choice 2 disables the volume seek bar and the volume and tone rows, and dims both rows
        // to half opacity. Every other choice re-enables them at full opacity, so picking item 0
        // after item 2 restores all three controls.
        if(item == 2) {
            parent.fragment.rootView.findViewById(R.id.alarmVolumeSeek).setEnabled(false);
            parent.fragment.rootView.findViewById(R.id.alarmVolumeLayout).setEnabled(false);
            parent.fragment.rootView.findViewById(R.id.alarmToneLayout).setEnabled(false);
            SharedLibUtils.setAlpha(parent.fragment.rootView.findViewById(R.id.alarmVolumeLayout), 0.5F);
            SharedLibUtils.setAlpha(parent.fragment.rootView.findViewById(R.id.alarmToneLayout), 0.5F);
        }
        else {
            parent.fragment.rootView.findViewById(R.id.alarmVolumeSeek).setEnabled(true);
            parent.fragment.rootView.findViewById(R.id.alarmVolumeLayout).setEnabled(true);
            parent.fragment.rootView.findViewById(R.id.alarmToneLayout).setEnabled(true);
            SharedLibUtils.setAlpha(parent.fragment.rootView.findViewById(R.id.alarmVolumeLayout), 1.0F);
            SharedLibUtils.setAlpha(parent.fragment.rootView.findViewById(R.id.alarmToneLayout), 1.0F);
        }
    }

}

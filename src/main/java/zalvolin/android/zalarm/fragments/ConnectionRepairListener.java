/*
 * Handles the pick in the connection-repair choice dialog. Choices at index 2 or above are
 * accepted only when the Android version allows them and the needed helper package is installed;
 * otherwise a market or warning dialog appears and nothing is saved. An accepted choice updates
 * the fragment's connectionRepairIndex, the "connection_repair" preference and the
 * alarmConnectionValue label. It also shows extraView for every choice except 0. The warning
 * dialog's info button hands off to OpenForumListener, which reads this object's activity.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ConnectionRepairListener implements DialogInterface.OnClickListener {

    final GeneralSettingsFragment fragment;
    final Activity activity;
    final View extraView;

    ConnectionRepairListener(GeneralSettingsFragment fragment, Activity activity, View extraView) {
        this.fragment = fragment;
        this.activity = activity;
        this.extraView = extraView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        boolean salva = true;
        // Indexes 0 and 1 skip every check and are always saved.
        if (which > 1) {
            // Below API 16, higher choices are saved without any package check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                salva = true;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                //solo per JB
                if (!SharedLibUtils.isPackageInstalled("lv.id.dm.airplanemh", activity)) {
                    // Example: choice 2 on API 17 with the package absent leaves salva false, so
                    // the previous index, preference and label stay unchanged.
                    salva = false;
                    SharedLibUtils.showMarketDialog(activity, "lv.id.dm.airplanemh", true, activity.getString(R.string.purtroppoconlaversione));
                }
            } else {
                //da KK in poi
                //solo se installato xModule
                if (!SharedLibUtils.isPackageInstalled("lv.id.dm.airplanemhx", activity.getApplicationContext())) {
                    salva = false;
                    // From API 19 on, a different package is required. This dialog only informs,
                    // and the pick is dropped whether or not the user taps info.
                    AlertDialog.Builder popupBuilder = new AlertDialog.Builder(activity,R.style.ActivityDialog);
                    popupBuilder.setTitle(R.string.attenzione);
                    popupBuilder.setMessage(R.string.purtroppoconlaversione2);
                    popupBuilder.setPositiveButton(R.string.info, new OpenForumListener(this));
                    popupBuilder.setNegativeButton(R.string.annulla, null);
                    AlertDialog popupAttenzioneExtendedConnection = popupBuilder.create();
                    popupAttenzioneExtendedConnection.show();


                }
            }


        }
        AppUtils.logDebug("WAD-OptionGeneral", "wifi/3g con scelto " + which + " e salva " + salva + " e versione android " + android.os.Build.VERSION.SDK_INT);
        if (salva) {
            if (which == 0) {
                extraView.setVisibility(View.GONE);
            } else {
                extraView.setVisibility(View.VISIBLE);
            }
            // The index is set on the fragment before the label lookup below, which reads it back,
            // so it must stay within R.array.connection_repair_value.
            fragment.connectionRepairIndex = which;
            PreferencesHelper.getInstance(activity.getApplicationContext()).putValueCommit("connection_repair", fragment.connectionRepairIndex, true);
            ((TextView) fragment.rootView.findViewById(R.id.alarmConnectionValue)).setText(activity.getResources().getStringArray(R.array.connection_repair_value)[fragment.connectionRepairIndex]);
        }

    }
}

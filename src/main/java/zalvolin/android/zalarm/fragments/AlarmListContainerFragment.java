/*
 * Hosts the alarm list and gates it behind EULA acceptance. On view creation it either shows a
 * modal EULA dialog or, once accepted, runs a periodic update check or the rating prompt. The
 * accept and decline listeners reach back into this fragment through its package-private fields.
 * After the activity is created, the list fragment is placed into its frame.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

import app.diagnostics.CrashReporter;
import app.rating.RateHelper;

import static zalvolin.android.zalarm.log.AppUtils.logDebug;
import static zalvolin.android.zalarm.log.AppUtils.logError;

public class AlarmListContainerFragment extends Fragment {
    /**
     * Kept so that onCreateView can tell whether the EULA dialog is still on screen.
     */
    AlertDialog eulaDialog;
    /**
     * Captured in onCreate and read by both EULA listeners, so it must be set before either dialog
     * button can fire.
     */
    Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logDebug("WAD-AlarmListFragment", "onCreateView.InitFragment");
        View view = inflater.inflate(R.layout.alarm_list, container, false);
        view.findViewById(R.id.fabAddAlarm).setOnClickListener(new AddAlarmClickListener(this));

        final boolean eulaAccepted = (Boolean) PreferencesHelper.getInstance(mActivity).get("eula", false);
        // && binds tighter than ||, so this runs when the EULA was accepted or when the dialog is
        // already showing; a showing dialog is therefore not created twice.
        if (eulaAccepted || eulaDialog != null && eulaDialog.isShowing()) {
            try {
                // the update check runs at most once every five days
                long l = (Long) PreferencesHelper.getInstance(mActivity).get("lastUpdateCheck", 0l);
                // The stored value is the next due time, not the time of the last check. A missing
                // value reads as 0 and is already less than now.
                if (l == 0 || l < System.currentTimeMillis()) {
                    SharedLibUtils.checkUpdates(mActivity);
                    PreferencesHelper.getInstance(mActivity)
                            .putValueCommit("lastUpdateCheck", System.currentTimeMillis() + 432000000L, true);
                    // The backup manager is told of changed data only below API 23 (M).
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            BackupManager bm = new BackupManager(mActivity);
                            bm.dataChanged();
                        } catch (Exception e) {
                            logError("WAD-AlarmListFragment", "eccezzione", e);
                            CrashReporter.logException(e);
                        }
                    }
                } else {
                    // The rating prompt is set up only on launches where no update check is due;
                    // it needs 30 days since install, and is not cancelable.
                    RateHelper.setShowLaterButton(true);
                    RateHelper.setShowNeverButton(true);
                    RateHelper.setDaysUntilPrompt(30);
                    RateHelper.setCancelable(false);
                    RateHelper.setShowTitle(true);
                    RateHelper.countLaunch();
                    RateHelper.showIfDue(mActivity);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
                logError("WAD-AlarmListFragment", "eccezione", e);
            }
        } else {
            // The dialog is not cancelable, so back or an outside tap cannot close it; only the
            // two buttons can close it.
            eulaDialog = new AlertDialog.Builder(mActivity, R.style.ActivityDialog)
                    .setTitle(getString(R.string.eula_title))
                    .setMessage(Html.fromHtml(getString(R.string.eula_text)))
                    .setNegativeButton(getString(R.string.nonaccetto), new DeclineEulaListener(this))
                    .setPositiveButton(getString(R.string.accetto), new AcceptEulaListener(this)).setCancelable(false).create();
            eulaDialog.show();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logDebug("WAD-AlarmListFragment", "onStart.InitFragment");
        // The list fragment is replaced each time, so a recreated activity does not stack a second
        // copy in frameListAlarm.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        logDebug("WAD-AlarmListFragment", "inizializzo lista");
        fragmentTransaction.replace(R.id.frameListAlarm, AlarmListFragment.newInstance());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}

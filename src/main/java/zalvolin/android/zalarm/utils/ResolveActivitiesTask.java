/*
 * Looks up, on a background thread, the activities that can handle an intent. Back on the UI
 * thread it reports when there are none, launches the only match, or shows a chooser listing them.
 * Before running, it hooks the given dialog so that dismissing it cancels the task; after a lookup
 * that was not cancelled, it dismisses that dialog itself. ResolveChoiceClickListener finishes the
 * chooser path by launching the picked app with the same intent and request code.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.util.List;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.ui.AppListAdapter;
import zalvolin.android.zalarm.ui.ResolvedApp;

final class ResolveActivitiesTask extends AsyncTask<Intent, Void, List<ResolvedApp>> {
  final AlertDialog dialog;
  final Activity activity;
  final Intent intent;
  /**
   * -99 means start with startActivity and expect no result; any other value goes to
   * startActivityForResult.
   */
  final int requestCode;

  ResolveActivitiesTask(AlertDialog dialog, Activity activity, Intent intent, int requestCode) {
    this.dialog = dialog;
    this.activity = activity;
    this.intent = intent;
    this.requestCode = requestCode;
  }

  @Override
  protected List<ResolvedApp> doInBackground(Intent... params) {
    return queryActivities(params);
  }

  protected List<ResolvedApp> queryActivities(Intent... params) {
    // Only params[0] is queried, with no flags, so execute needs at least one intent.
    List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(params[0], 0);
    return ResolvedApp.fromResolveInfos(list, activity);
  }

  @Override
  protected void onPostExecute(List<ResolvedApp> result) {
    showChooser(result);
  }

  protected void showChooser(final List<ResolvedApp> result) {
    // A task cancelled by dismissing the dialog shows nothing and leaves the dialog alone.
    if (!this.isCancelled()) {
      switch (result.size()) {
        case 0:
          // no matching activity
          Toast.makeText(activity, activity.getString(R.string.errore), Toast.LENGTH_LONG)
            .show();
          break;
        case 1:
          final Intent i = intent;
          // The stored intent itself is narrowed to that package, so the change persists on the
          // object.
          i.setPackage(result.get(0).pkg);
          // -99: start without waiting for a result
          if (requestCode == -99) {
            activity.startActivity(i);
          } else {
            activity.startActivityForResult(i, requestCode);
          }
          break;
        default:
          final AlertDialog.Builder builder =
            new AlertDialog.Builder(activity, R.style.ActivityDialog);
          builder.setTitle(activity.getString(R.string.scegli));
          // A null listener leaves the negative button to simply close the chooser.
          builder.setNegativeButton(activity.getString(R.string.annulla), null);
          final AppListAdapter adapter = new AppListAdapter(activity, result, null);
          builder.setAdapter(adapter, new ResolveChoiceClickListener(this, result));
          final AlertDialog dialog = builder.create();
          SharedLibUtils.showDialog(dialog, activity);
      }
      // Runs after whichever branch ran; a failing dismiss is logged rather than thrown. This
      // dismissal also fires the dismiss listener set in onPreExecute.
      try {
        this.dialog.dismiss();
      } catch (Exception e) {
        AppUtils.logError("WAD-SharedLib", "eccezione", e);
        CrashReporter.logException(e);
      }
    }
  }

  @Override
  protected void onPreExecute() {
    // Runs before doInBackground, so closing the dialog during the lookup cancels the task; the
    // task is passed both as owner and as the task to cancel.
    dialog.setOnDismissListener(new CancelTaskOnDismissListener(this, this));
  }
}

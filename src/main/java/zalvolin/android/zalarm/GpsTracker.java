package zalvolin.android.zalarm;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import zalvolin.android.zalarm.utils.GPSTracker;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Starts the location tracker of the wizard city page and waits until it receives updates, asking
 * again each second so a permission granted or a provider turned on meanwhile is picked up. Then
 * LocationWaitTask polls for the first fix while the wait dialog shows.
 */
class GpsTracker extends AsyncTask<Void, Void, Void>
{
  final WizardPageFragment fragment;
  private Dialog waitDialog;

  GpsTracker(WizardPageFragment fragment)
  {
    this.fragment = fragment;
  }

  protected void onPreExecute()
  {
    // The helper is shared through Wizard.permissionHelper and reused across trackers.
    if (Wizard.permissionHelper == null) {
      Wizard.permissionHelper = new GPSTracker(Wizard.activity);
    }
    // The permission or settings prompt appears alongside the wait dialog.
    if (!Wizard.permissionHelper.permissionGranted) {
      Wizard.permissionHelper.showPermissionDialog();
    } else if (!Wizard.permissionHelper.updatesRequested) {
      // no location provider is on
      Wizard.permissionHelper.showSettingsAlert();
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(Wizard.activity, R.style.ActivityDialog);
    builder.setTitle(Wizard.activity.getString(R.string.attendere));
    builder.setView(SharedLibUtils.createProgressBar(Wizard.activity));
    waitDialog = builder.create();
    // Published in Wizard.dialog so code outside this task can close it.
    Wizard.dialog = waitDialog;
    waitDialog.show();
  }

  protected Void doInBackground(Void... params)
  {
    // Ends when updates start, the tracker is dropped (page left) or the dialog is closed.
    while (!isCancelled() && (Wizard.permissionHelper != null) && !Wizard.permissionHelper.updatesRequested
        && waitDialog.isShowing()) {
      try {
        // Checks once per second. If updates start after 3 s, about three polls run.
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        // An interrupt from cancel(true) ends the loop at once, and onCancelled then closes the
        // dialog.
        return null;
      }
      // getLocation runs on the UI thread through onProgressUpdate.
      publishProgress();
    }
    return null;
  }

  protected void onProgressUpdate(Void... values)
  {
    if (Wizard.permissionHelper != null) {
      Wizard.permissionHelper.getLocation();
    }
  }

  protected void onPostExecute(Void result)
  {
    // Also runs when the loop ended because the dialog closed or the helper was dropped. It does
    // not run after cancel.
    Wizard.handler.post(new LocationWaitTask());
  }

  protected void onCancelled()
  {
    // Runs on the UI thread after cancel, in place of onPostExecute.
    waitDialog.cancel();
  }
}

/*
 * When its dialog closes, for whatever reason, cancels an AsyncTask and allows interruption;
 * ResolveActivitiesTask installs it on its own dialog.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;
import android.os.AsyncTask;

class CancelTaskOnDismissListener implements DialogInterface.OnDismissListener {

  final ResolveActivitiesTask owner;
  final AsyncTask task;

  CancelTaskOnDismissListener(ResolveActivitiesTask owner, AsyncTask task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Passing true lets cancel interrupt the background thread if it is still running.
    task.cancel(true);
  }
}

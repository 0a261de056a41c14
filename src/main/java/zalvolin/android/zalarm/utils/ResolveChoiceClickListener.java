/*
 * Handles a click in the chooser built by ResolveActivitiesTask. It restricts the task's intent to
 * the package of the clicked row, launches it the same way as the single-match case, and closes
 * the chooser.
 */
package zalvolin.android.zalarm.utils;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import zalvolin.android.zalarm.ui.ResolvedApp;

class ResolveChoiceClickListener implements DialogInterface.OnClickListener {

  final ResolveActivitiesTask owner;
  final List items;

  ResolveChoiceClickListener(ResolveActivitiesTask owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    final Intent i = owner.intent;
    // which is the row index into the list shown by the adapter, e.g. the third row picks
    // items.get(2).
    i.setPackage(((ResolvedApp) items.get(which)).pkg);

    // -99 means no result is expected.
    if (owner.requestCode == -99) {
      owner.activity.startActivity(i);
    } else {
      owner.activity.startActivityForResult(i, owner.requestCode);
    }
    dialog.dismiss();
  }
}

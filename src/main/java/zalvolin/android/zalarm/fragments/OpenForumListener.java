/*
 * Handles the info button of the warning shown by ConnectionRepairListener. It builds an
 * ACTION_VIEW intent for a fixed web page and passes it, with the owner's activity, to
 * SharedLibUtils.resolveActivities to open.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class OpenForumListener implements DialogInterface.OnClickListener {

    final ConnectionRepairListener owner;

    OpenForumListener(ConnectionRepairListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedLibUtils.resolveActivities(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://forum.xda-developers.com/xposed/modules/app-jelly-bean-4-x-airplane-mode-helper-t2385625")), owner.activity);
    }
}

/*
 * Switches the alarm video between fullscreen and normal layout. Fullscreen locks landscape,
 * stretches alarmVideoLayout to fill its parent and hides the action bar. Otherwise it goes back
 * to sensor orientation, resizes the video for the current tab and shows the action bar. Both
 * paths end with fixTopSpacing.
 */
package zalvolin.android.zalarm;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import zalvolin.android.zalarm.log.AppUtils;

class OrientationRunnable implements Runnable {
    final AlarmActivityTabHost host;
    final boolean fullscreen;

    OrientationRunnable(AlarmActivityTabHost hostVar, boolean fullscreenVar) {
        host = hostVar;
        fullscreen = fullscreenVar;
    }

    public void run() {
        ViewGroup.LayoutParams vlp;
        // The layout params are fetched and logged on both paths but written back only in the
        // fullscreen branch.
        vlp = host.findViewById(R.id.alarmVideoLayout).getLayoutParams();
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "***  " + vlp.height + " " + vlp.width);
        if (fullscreen) {
            // forzatura dell'orientamento a landscape
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            host.findViewById(R.id.alarmVideoLayout).setLayoutParams(vlp);
            host.getSupportActionBar().hide();
        } else {
            // ripristino il calcolo automatico dell'orientamento
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Resizing the video for the current tab restores the normal layout.
            host.updateVideoSize(host.tabHost.getCurrentTab());
            host.getSupportActionBar().show();
        }

        // This runs last on both paths, after the action bar has been hidden or shown.
        host.fixTopSpacing();
    }
}

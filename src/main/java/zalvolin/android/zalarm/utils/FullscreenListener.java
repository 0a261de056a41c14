/*
 * Listener that reapplies the system UI flags for one fixed fullscreen setting to a window each
 * time the system UI visibility changes.
 */
package zalvolin.android.zalarm.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;

import zalvolin.android.zalarm.log.AppUtils;

final class FullscreenListener implements View.OnSystemUiVisibilityChangeListener {
    final boolean fullscreen;
    final Window window;

    FullscreenListener(final boolean fullscreen, final Window window) {
        this.fullscreen = fullscreen;
        this.window = window;
    }

    @SuppressLint("NewApi")
    @Override
    public void onSystemUiVisibilityChange(final int visibility) {
        // Logs whether the new visibility equals View.VISIBLE, which is 0 and so means no flags
        // are set; the flags are reapplied in every case.
        AppUtils.logDebug("WAD-SharedLib", "onSystemUiVisibilityChange con visibility VISIBLE? " +
                "" + (visibility == View.VISIBLE) + " e fullscreen " + fullscreen);
        this.window.getDecorView()
                .setSystemUiVisibility(SystemUiFlags.getSystemUiFlags(fullscreen));
    }
}

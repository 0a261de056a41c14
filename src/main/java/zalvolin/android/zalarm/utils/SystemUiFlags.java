/*
 * Computes the system UI visibility flags for fullscreen or normal display according to API level;
 * FullscreenListener applies the result to a window's decor view.
 */
package zalvolin.android.zalarm.utils;

import android.graphics.Shader;
import android.os.Build;
import android.view.View;

public class SystemUiFlags {
    /**
     * Holds the enum constant's name, MIRROR.
     */
    public static final String tileModeName = Shader.TileMode.MIRROR.toString();

    public static final byte[] dataBytes = {(byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00};

    /**
     * From API 14 the normal result is LOW_PROFILE. Fullscreen replaces it with HIDE_NAVIGATION,
     * or from API 16 with LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and HIDE_NAVIGATION, and from API
     * 19 IMMERSIVE_STICKY is added. Example: API 19 with fullscreen gives all four flags, while
     * API 15 gives HIDE_NAVIGATION alone.
     */
    public static int getSystemUiFlags(final boolean fullscreenEnabled) {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (fullscreenEnabled) {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
            }
        } else {
            // Below API 14 the fullscreen argument has no effect: API 11 to 13 get LOW_PROFILE and
            // older versions get 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                flags = 0;
            }
        }

        return flags;
    }
}

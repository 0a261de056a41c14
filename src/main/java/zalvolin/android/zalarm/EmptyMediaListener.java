/*
 * Implements the media focus callbacks as no-ops, so gaining or losing audio focus changes
 * nothing; it only stores its host.
 */
package zalvolin.android.zalarm;

import zalvolin.android.zalarm.media.MediaFocusListener;

class EmptyMediaListener implements MediaFocusListener {
    final AlarmActivityTabHost tabHost;

    EmptyMediaListener(AlarmActivityTabHost host) {
        tabHost = host;
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {

    }

    @Override
    public void onGainedAudioFocus() {

    }
}

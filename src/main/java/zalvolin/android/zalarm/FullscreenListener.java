/*
 * Logs each YouTube player fullscreen change and forwards it to
 * AlarmActivityTabHost.updateVideoFullscreen, so the activity learns of every switch.
 */
package zalvolin.android.zalarm;

import com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener;

import zalvolin.android.zalarm.log.AppUtils;

class FullscreenListener implements OnFullscreenListener {
	
	final AlarmActivityTabHost activity;
	
	FullscreenListener(final AlarmActivityTabHost activity) {
		
		this.activity = activity;
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "onFullscreen con " + isFullscreen);
		activity.updateVideoFullscreen(isFullscreen);
	}
	
}

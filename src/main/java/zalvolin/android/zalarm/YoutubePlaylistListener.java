/*
 * Restarts playback from the media's startMillis whenever the YouTube playlist ends, so the video
 * repeats, and ignores next and previous events. Failures are logged and reported instead of
 * propagating.
 */
package zalvolin.android.zalarm;

import com.google.android.youtube.player.YouTubePlayer.PlaylistEventListener;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

// playlist events listener
class YoutubePlaylistListener implements PlaylistEventListener {
	
	final AlarmActivityTabHost activity;
	
	YoutubePlaylistListener(final AlarmActivityTabHost activity){
		
		this.activity = activity;
	}

	@Override
	public void onNext() {
		
	}

	@Override
	public void onPrevious() {
		
	}

	@Override
	public void onPlaylistEnded() {			
		
		try {
			// With a null player there is nothing to restart.
			if (activity.youTubePlayer != null) {

				activity.youTubePlayer.seekToMillis((int) activity.mediaObject.startMillis);
				activity.youTubePlayer.play();
			}

		} catch (Exception ex) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", ex);
			CrashReporter.logException(ex);
		}
	}
}

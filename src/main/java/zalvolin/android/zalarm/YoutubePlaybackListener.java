/*
 * Reacts to playback events from the embedded YouTube player on behalf of AlarmActivityTabHost,
 * reading and writing its youtubeVideoStarted and videoPaused flags. A pause is undone unless
 * videoPaused is set, and the first play of a video seeks to the media's start offset. playerState
 * and bufferingLabel are only written here.
 */
package zalvolin.android.zalarm;

import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

// youtube playback events listener
class YoutubePlaybackListener implements PlaybackEventListener {
	
	final AlarmActivityTabHost activity;
	String playerState = "NOT_PLAYING";
	String bufferingLabel = "";
	
	YoutubePlaybackListener(final AlarmActivityTabHost activity){
		
		this.activity = activity;
	}

    @Override
    public void onStopped() {
    	playerState = "STOPPED";
    	AppUtils.logDebug("WAD-AlarmActivityTabHost", "onStopped");
    }

    @Override
    public void onPaused() {
    	AppUtils.logDebug("WAD-AlarmActivityTabHost", "onPaused e youtubeVideoStarted " + activity.youtubeVideoStarted);
    	
    	try {
            playerState = "PAUSED";
            
            // resume playback unless the user paused it
            if (!activity.videoPaused && activity.youtubeVideoStarted) {
            	
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "play youtube");
				activity.youTubePlayer.play();
			}
        	
		} catch (Exception ex) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", ex);
			CrashReporter.logException(ex);
		}
    }

    @Override
    public void onPlaying() {
    	AppUtils.logDebug("WAD-AlarmActivityTabHost", "onPlaying");
    	
    	// The seek runs only while youtubeVideoStarted is still false, so only the first onPlaying
    	// of a video jumps to startMillis; a startMillis of 0 skips it.
    	if (!activity.youtubeVideoStarted && activity.mediaObject.startMillis > 0) {
    		
    		AppUtils.logDebug("WAD-AlarmActivityTabHost", "onVideoStarted con tempoStart " + activity.mediaObject.startMillis);
    	    activity.youTubePlayer.seekToMillis((int) activity.mediaObject.startMillis);
    	}
    	
    	AppUtils.logDebug("WAD-AlarmActivityTabHost", "metto youtubeVideoStarted a true");
    	activity.youtubeVideoStarted = true;
    	
    	// A visible snooze button clears videoPaused and playback goes on; otherwise a pending
    	// videoPaused stops the player instead.
    	if (activity.snoozeButton != null && activity.snoozeButton.isShown()) {
			
    		activity.videoPaused = false;
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_pausevero a false");
		} else if (activity.videoPaused) {
	    	
	    	activity.stopVideoPlayer(false, true, true);
	    }    	
    	
    	// notifyVideoDone runs on every onPlaying call, whichever branch was taken.
    	activity.notifyVideoDone();
    	playerState = "PLAYING";
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        bufferingLabel = isBuffering ? "(BUFFERING)" : "";
        AppUtils.logDebug("WAD-AlarmActivityTabHost", "onBuffering con " + isBuffering);
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
    	
    	AppUtils.logDebug("WAD-AlarmActivityTabHost", "endPositionMillis con " + newPositionMillis);
    }
}

/*
 * Handles YouTube player state changes for the alarm screen. Errors and ended videos of the search
 * and share media types start a fresh lookup through startYoutubeSearch. Other types replay from
 * startMillis when they end, and remaining errors go to notifyVideoError. retryCount limits how
 * many unplayable videos trigger a new lookup. During a lookup videoPaused is set, which keeps
 * onLoaded and the playback listener from resuming the old video.
 */
package zalvolin.android.zalarm;

import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.utils.PreferencesHelper;

// YouTube player state listener, used when the media is a youtube video
class YoutubeStateListener implements PlayerStateChangeListener {
	
	final AlarmActivityTabHost activity;
	String playerStateLabel = "UNINITIALIZED";
	/**
	 * Allows up to ten unplayable-video retries and is refilled by onVideoStarted, so ten
	 * NOT_PLAYABLE errors in a row each start a search and the eleventh reports an error.
	 */
	int retryCount = 10;
	
	YoutubeStateListener(final AlarmActivityTabHost activity){
		
		this.activity = activity;
	}

	@Override
	public void onAdStarted() {
		playerStateLabel = "AD_STARTED";
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "onAdStarted");
	}

	@Override
	public void onError(ErrorReason reason) {
		
		try {			
			playerStateLabel = "ERROR (" + reason + ")";
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "onError con reason " + reason);
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "metto youtubeVideoStarted a false");
			
			// Clearing youtubeVideoStarted makes the next onPlaying seek to startMillis again.
			activity.youtubeVideoStarted = false;
			
			if (reason == ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
				activity.notifyVideoError();
			}
			
			if (reason == ErrorReason.NOT_PLAYABLE) {					
					
				if ((activity.mediaObject.type == MediaType.videoYoutubeSearch || activity.mediaObject.type == MediaType.videoYoutubeShare) && retryCount > 0) {
				
					startYoutubeSearch();
					retryCount--;
				
				} else {
					
					activity.notifyVideoError();
				}
			} else {
			
				activity.notifyVideoError();
			}
			
		} catch(Exception  ex) {
			activity.notifyVideoError();
		}
       
	}

	@Override
	public void onVideoEnded() {
		
		try {
			playerStateLabel = "VIDEO_ENDED";
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "onVideoEnded");			
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "metto youtubeVideoStarted a false");
	        
			activity.youtubeVideoStarted = false;
	        
	        if (activity.mediaObject.type == MediaType.videoYoutubeSearch || activity.mediaObject.type == MediaType.videoYoutubeShare) {
	        	
	        	startYoutubeSearch();
	        
	        } else {
	        	
	        	activity.youTubePlayer.seekToMillis((int) activity.mediaObject.startMillis);
	        	activity.youTubePlayer.play();
	        }
			
		} catch (Exception ex) {
			CrashReporter.logException(ex);
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + ex);
		}
	}

	@Override
	public void onVideoStarted() {
		
		playerStateLabel = "VIDEO_STARTED";
		retryCount = 10;
		if (activity.videoCheckCount == 0) {
			// The "fullscreenyt" preference, where 1 means fullscreen, is applied only while
			// videoCheckCount is 0. The increment skips it on later starts until
			// ActivityMessageHandler resets the count.
			activity.updateVideoFullscreen((Integer) PreferencesHelper.getInstance(activity.activity).get("fullscreenyt", 0) == 1);
			activity.videoCheckCount++;
		}		
		activity.notifyVideoDone();
	}
	
	private void startYoutubeSearch() {
		
		// Setting videoPaused first stops onPaused and onLoaded from resuming the old video while
		// a loader fetches a replacement. Share media use YoutubeShareLoader, and other types
		// search by title.
		activity.videoPaused = true;
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_pausevero a true");
		activity.youTubePlayer.pause();
				
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "INIZIO RICERCA YOUTUBE INVECE CHE LANCIARE IL VIDEO " + activity.mediaObject.type);
		
		if (activity.mediaObject.type != MediaType.videoYoutubeShare) {
			
			new VideoListLoader (activity).execute (new String[] {activity.mediaObject.title, "net"});
		
		} else {
			
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "INIZIO RICERCA SHARE YOUTUBE INVECE CHE LANCIARE IL VIDEO");
			new YoutubeShareLoader(activity).execute();		    		    
		}
		
		
	}

	@Override
	public void onLoaded(String lol) {
		
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "onLoaded e youtubeVideoStarted " + activity.youtubeVideoStarted);
		
		try {
			try {
				playerStateLabel = String.format("LOADED %s", lol);			
				
				// Play resumes only for a video that already started and was not paused on
				// purpose. An IllegalStateException from the player counts as a video error; any
				// other exception is only reported.
				if (!activity.videoPaused && activity.youtubeVideoStarted) {
					
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "onLoaded faccio play!");
					activity.youTubePlayer.play();
				}
				
			} catch (IllegalStateException ise) {
				
				activity.notifyVideoError();
			}
			
		} catch (Exception e) {
			CrashReporter.logException(e);			
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e);
		}
		
	}

	@Override
	public void onLoading() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "onLoading");
		playerStateLabel = "LOADING";
	}
}

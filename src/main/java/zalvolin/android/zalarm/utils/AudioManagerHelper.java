/*
 * Mutes or unmutes an audio stream through one shared instance whose AudioManager and Context sit
 * in static AudioManagerHolder fields, which getInstance fills.
 */
package zalvolin.android.zalarm.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

public class AudioManagerHelper {
 
	public static AudioManagerHelper getInstance(Context context){
		// Rebuilds the helper when none exists or the held AudioManager is null.
		if(AudioManagerHolder.instance == null || AudioManagerHolder.mAudioManager == null){ 
  		   AudioManagerHolder.instance = new AudioManagerHelper(context);
  		}
		return AudioManagerHolder.instance;
  	}
	
	private AudioManagerHelper(Context context){
		AudioManagerHolder.mContext = context;
		AudioManagerHolder.mAudioManager = (AudioManager) AudioManagerHolder.mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void setStreamMute(int streamType , boolean state){
		AppUtils.logDebug("WAD-AudioManagerHelper", "metto setStreamMute su STREAM_NOTIFICATION a " + state);
		try{
			// From API 23 the mute is applied with adjustStreamVolume and no flags; older releases
			// use setStreamMute.
			if (Build.VERSION.SDK_INT >= 23) {
				AudioManagerHolder.mAudioManager.adjustStreamVolume(streamType, state ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
	        } else{
				AudioManagerHolder.mAudioManager.setStreamMute(streamType, state);
	        }
		} catch(Exception e){
			// Failures are logged and reported, never thrown.
			AppUtils.logError("WAD-AudioManagerHelper", "eccezzione", e);
			CrashReporter.logException(e);
		}
	}
}

package zalvolin.android.zalarm.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Static holder for the shared AudioManagerHelper state.
 */
final class AudioManagerHolder {
    /**
     * Process-wide state for AudioManagerHelper; the stored context is kept for the whole process.
     */
    static AudioManagerHelper instance = null;
	static AudioManager mAudioManager;
	static Context mContext;
}

package zalvolin.android.zalarm.utils;

import android.content.SharedPreferences;

/**
 * Static holder for the shared PreferencesHelper state.
 */
final class PreferencesHolder {
    /**
     * Process-wide state for PreferencesHelper; one editor is shared by all callers.
     */
    static PreferencesHelper instance = null;
	static SharedPreferences preferences;
	static SharedPreferences.Editor editor;
}

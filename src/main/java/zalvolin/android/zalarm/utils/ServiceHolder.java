package zalvolin.android.zalarm.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;

/**
 * Static holder for the shared AlarmManagerHelper state.
 */
final class ServiceHolder {
    /**
     * Process-wide state shared by every AlarmManagerHelper caller; it lives as long as the
     * process.
     */
    static AlarmManagerHelper serviceHelper = null;
	static AlarmManager alarmManager;
  	static Context mContext;
  	static Handler mHandler;
}

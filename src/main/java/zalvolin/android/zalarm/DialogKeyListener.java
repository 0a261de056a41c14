/*
 * Lets the alarm dialog pass volume key events to the tab host, which decides whether they are
 * consumed.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final AlarmActivityTabHost tabHost;
	final Activity activity;

	DialogKeyListener(AlarmActivityTabHost alarmactivitytabhost, Activity activity1) {
		tabHost = alarmactivitytabhost;
		activity = activity1;
	}

    @Override
	public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
		boolean flag;
		flag = false;
		// Any other key returns false, so the dialog's normal key handling still runs; key down
		// and key up events both arrive here.
		switch (i) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				flag = tabHost.handleVolumeKey(i, activity);
				return flag;
			default:
				return flag;
		}
    }
}

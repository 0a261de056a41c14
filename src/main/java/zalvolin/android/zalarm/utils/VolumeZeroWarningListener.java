/*
 * Shows a short warning toast each time the seek bar's progress reaches 0; the start and stop of
 * touch tracking are ignored.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.Toast;

import zalvolin.android.zalarm.R;

final class VolumeZeroWarningListener implements SeekBar.OnSeekBarChangeListener {

	final Activity activity;
	
	VolumeZeroWarningListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// no-op
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// no-op
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so setting the bar to 0 from code also shows the toast.
		if(progress == 0) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attenzionevolume0), Toast.LENGTH_SHORT).show();
		}
	}
}

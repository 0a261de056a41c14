/*
 * Saves each seek bar position in the shared alarmValues as volume and shows a short warning toast
 * when the position reaches 0.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.SeekBar;
import android.widget.Toast;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;

class VolumeSeekListener2 implements SeekBar.OnSeekBarChangeListener {
	
	final AlarmEditFragment owner;
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is not checked, so a position of 0 set from code also shows the warning.
		if (progress == 0) {
			//mettere avviso
			Toast.makeText(owner.getActivity().getApplicationContext(), 
					owner.getString(R.string.attenzionevolumeazero), Toast.LENGTH_SHORT).show();
		}
		
		// The value is stored even at 0, because the toast only warns.
		ProfileTabHostActivity.alarmValues.put("volume", progress);
	}

	/**
	 * Touch start and stop need no handling, since the volume is saved on every change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	VolumeSeekListener2(
			AlarmEditFragment owner) {
		this.owner = owner;
	}
}

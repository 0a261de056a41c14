/*
 * Adds a single microphone action to the host activity's options menu and handles its tap. The
 * icon and the tap both depend on the host's speakRequested flag. When it is set, the icon shows a
 * muted mic and a tap sends message code 21 to the host's service messenger. Otherwise a tap calls
 * the host's requestSpeak with 16.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.diagnostics.CrashReporter;

import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;

public class AlarmMenuFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework does not route onCreateOptionsMenu or
		// onOptionsItemSelected to this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		//Item reproduce
		MenuItem m = menu.add(0, 14, 0, getString(R.string.ascolta)).setIcon(((AlarmActivityTabHost)getActivity()).speakRequested ? R.drawable.ic_action_mic_muted : R.drawable.btn_mic_start);
		MenuItemCompat.setShowAsAction(m, 6);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returningFromParent;
		switch (item.getItemId()) {
		case 14: //ASCOLTA
			//fai partire il riconoscimento
			if (((AlarmActivityTabHost)getActivity()).speakRequested) {
				try {
					((AlarmActivityTabHost)getActivity()).serviceMessenger.send(Message.obtain(null, 21));
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			} else {
				((AlarmActivityTabHost)getActivity()).requestSpeak(16);
			}
			// Item 14 is handled here but still reports false, while every other id defers to the
			// parent's answer.
			returningFromParent = false;
			break;
		default: returningFromParent = super.onOptionsItemSelected(item);
				break;
		}
		return returningFromParent;
	}
}

/*
 * Adds one always-visible action to the host activity's options menu and uses it to toggle speech
 * through that host. The icon reflects the host's speakRequested flag. A tap sends a message to
 * the host's serviceMessenger when speech was already requested, or calls requestSpeak otherwise.
 * The fragment keeps no state of its own and assumes its activity is an AlarmActivityTabHost.
 */
package zalvolin.android.zalarm.fragments;

import app.diagnostics.CrashReporter;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;

public class ListenFragment extends Fragment {

	public ListenFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is never invoked for this fragment.
		this.setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// The icon is chosen once, when the menu is built, from speakRequested at that moment. Id
		// 14 must match the case in onOptionsItemSelected.
		MenuItemCompat.setShowAsAction(
				menu.add(
						Menu.NONE,
						14,
						Menu.NONE,
						getString(R.string.ascolta))
						.setIcon(
								((AlarmActivityTabHost) getActivity()).speakRequested ? R.drawable.ic_action_mic_muted
										: R.drawable.btn_mic_start),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
			case 14:
				consumed = false;
				if (((AlarmActivityTabHost) getActivity()).speakRequested) {
					try {
						((AlarmActivityTabHost) getActivity()).serviceMessenger
								.send(Message.obtain(null, 21));
					} catch (Exception e) {
						CrashReporter.logException(e);
					}
				} else
					((AlarmActivityTabHost) getActivity())
							.requestSpeak(24);
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}

}

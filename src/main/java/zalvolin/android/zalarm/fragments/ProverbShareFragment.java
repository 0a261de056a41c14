/*
 * Adds share and listen actions for a proverb to the options menu. Sharing passes the
 * "proverbi_enabled" text to SharedLibUtils.shareText. Listening toggles speech through the host
 * AlarmActivityTabHost, calling requestSpeak with a different argument from ListenFragment's.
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
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ProverbShareFragment extends Fragment {

	public ProverbShareFragment() {
		super();
	}

	/**
	 * onCreate overwrites this with the argument, which is null when the key is missing.
	 */
	private String proverbText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		Bundle args = this.getArguments();
		proverbText = args.getString("proverbi_enabled");

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// Ids 15 and 14 must match the cases in onOptionsItemSelected.
		MenuItemCompat.setShowAsAction(
				menu.add(Menu.NONE, 15, Menu.NONE,
						getString(R.string.condividi)).setIcon(
						R.drawable.btn_share),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		// The listen icon reflects speakRequested only as it was when the menu was built.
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
				// When speech was already requested, message 21 goes to serviceMessenger and any
				// failure is only reported. Otherwise requestSpeak(19) starts it.
				if (((AlarmActivityTabHost) getActivity()).speakRequested) {
					try {
						((AlarmActivityTabHost) getActivity()).serviceMessenger
								.send(Message.obtain(null, 21));
					} catch (Exception e) {
						CrashReporter.logException(e);
					}
				} else
					((AlarmActivityTabHost) getActivity())
							.requestSpeak(19);
				break;
			case 15:
				consumed = false;
				// The share subject joins the share and proverb strings with a single space.
				SharedLibUtils.shareText(getString(R.string.condividi) + " "
						+ getString(R.string.proverbio), proverbText,
						getActivity());
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}

}

/*
 * Menu-only fragment that adds two always-shown actions, share (id 15) and speak (id 14), and
 * handles their clicks. The shared text is the "biscotto_enabled" argument read in onCreate.
 * Building the menu and handling the speak item both cast the host to AlarmActivityTabHost and
 * read its speakRequested flag, so the fragment needs that activity as its host.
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
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class BiscottoMenuFragment extends Fragment{
    private String biscottoText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked for this fragment, so neither
        // item would appear.
        setHasOptionsMenu(true);
        Bundle extras = getArguments();
        // getArguments() must not be null here; a missing key leaves biscottoText null, and that
        // null is what shareText later receives.
        biscottoText = extras.getString("biscotto_enabled");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem _share = menu.add(0, 15, 0, getString(R.string.condividi)).setIcon(R.drawable.btn_share);
        MenuItemCompat.setShowAsAction(_share, MenuItem.SHOW_AS_ACTION_ALWAYS |
                MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        // The icon follows the current speech state: the muted mic while speakRequested is true,
        // the start mic otherwise.
        MenuItem _tts = menu.add(0, 14, 0, getString(R.string.ascolta)).setIcon(
                ((AlarmActivityTabHost) this.getActivity()).speakRequested ? R.drawable.ic_action_mic_muted : R.drawable.btn_mic_start);
        MenuItemCompat.setShowAsAction(_tts, MenuItem.SHOW_AS_ACTION_ALWAYS |
                MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * Handles menu item clicks.
     *
     * @param item The menu item that was clicked.
     * @return Returns false to allow normal menu processing to proceed, true to consume it here.
     * @see Fragment#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case 14:
                // The speak item is a toggle: when speech is already requested, a Message with
                // what 21 goes to the host's serviceMessenger; otherwise requestSpeak is called
                // with 18.
                if (((AlarmActivityTabHost) this.getActivity()).speakRequested) {
                    try {
                        ((AlarmActivityTabHost) this.getActivity()).serviceMessenger.send(Message.obtain(null, 21));
                    } catch (Exception e) {
                        // A failed send, for example on a null messenger or a RemoteException, is
                        // only reported to CrashReporter and nothing else changes.
                        CrashReporter.logException(e);
                    }
                } else {
                    ((AlarmActivityTabHost) this.getActivity()).requestSpeak(18);
                }
                // The item is acted on here yet false is returned, so normal menu processing goes
                // on after this handler.
                handled = false;
                break;
            case 15:
                SharedLibUtils.shareText(getString(R.string.condividi) + " " + getString(R.string.biscotto), biscottoText, getActivity());
                handled = false;
                break;
            default:
                // Any other item id is left to the Fragment default handling.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}

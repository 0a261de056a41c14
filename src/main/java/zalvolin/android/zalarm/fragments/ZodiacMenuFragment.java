/*
 * Menu-only fragment for the horoscope screen that adds share (id 15) and speak (id 14) as
 * always-shown actions. The shared text is the "zodiac_enabled" argument read in onCreate, and the
 * share subject joins R.string.condividi and R.string.oroscopo with a space. The speak item
 * toggles on the host AlarmActivityTabHost's speakRequested flag, which also picks its icon.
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

public class ZodiacMenuFragment extends Fragment{
    private String zodiacName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so neither item would appear.
        setHasOptionsMenu(true);
        Bundle extras = getArguments();
        // getArguments() must not be null; a missing key makes zodiacName null, and shareText then
        // receives null.
        zodiacName = extras.getString("zodiac_enabled");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem _share = menu.add(0, 15, 0, getString(R.string.condividi)).setIcon(R.drawable.btn_share);
        MenuItemCompat.setShowAsAction(_share, MenuItem.SHOW_AS_ACTION_ALWAYS |
                MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        // Order 1 puts speak after share, which has order 0.
        MenuItem _tts = menu.add(0, 14, 1, getString(R.string.ascolta))
                .setIcon(((AlarmActivityTabHost) this.getActivity()).speakRequested ? R.drawable.ic_action_mic_muted : R.drawable.btn_mic_start);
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
                // When speech is already requested, a Message with what 21 goes to the host's
                // serviceMessenger; otherwise requestSpeak is called with 15, which differs from
                // the 18 that BiscottoMenuFragment passes.
                if (((AlarmActivityTabHost) this.getActivity()).speakRequested) {
                    try {
                        ((AlarmActivityTabHost) this.getActivity()).serviceMessenger.send(Message.obtain(null, 21));
                    } catch (Exception e) {
                        // A failed send, on a null messenger or through a RemoteException, is only
                        // reported to CrashReporter.
                        CrashReporter.logException(e);
                    }
                } else {
                    ((AlarmActivityTabHost) this.getActivity()).requestSpeak(15);
                }
                // false is returned after acting, so the click still goes on through normal menu
                // processing.
                handled = false;
                break;
            case 15:
                SharedLibUtils.shareText(getString(R.string.condividi) + " " + getString(R.string.oroscopo), zodiacName, getActivity());
                handled = false;
                break;
            default:
                // Any other item id is left to the Fragment default handling.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}

/*
 * Adds one always-visible action item, id 14, to the options menu and toggles the host's listening
 * state on tap. If the host's speakRequested flag is set, a tap sends message 21 to its service
 * messenger; otherwise it calls requestSpeak(17). The activity must be an AlarmActivityTabHost,
 * since every use casts getActivity().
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

public class ListenMenuFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // speakRequested is read only here, when the menu is built, to choose the muted or start
        // icon.
        MenuItemCompat.setShowAsAction(menu.add(0, 14, 0, getString(R.string.ascolta)).
                setIcon(((AlarmActivityTabHost) getActivity()).speakRequested?R.drawable.ic_action_mic_muted:R.drawable.btn_mic_start)
                ,MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean risposta=false;
        switch (item.getItemId()) {
            case 14:
                if (((AlarmActivityTabHost)getActivity()).speakRequested)
                    try {((AlarmActivityTabHost) getActivity()).serviceMessenger.send(Message.obtain(null, 21));
                    }catch (Exception e)
                    {
                        // A failed send is reported, not rethrown, and the menu stays as it is.
                        CrashReporter.logException(e);
                    }
                else
                    ((AlarmActivityTabHost) getActivity()).requestSpeak(17);
                // Returning false even for the handled item lets the framework keep passing the
                // selection on.
                risposta=false;
                break;
            default:
                risposta= super.onOptionsItemSelected(item);
        }
        return risposta;
    }

}

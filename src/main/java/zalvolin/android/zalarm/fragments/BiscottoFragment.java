/*
 * Shows the fragment's text in a tab of the alarm activity. The text comes from the fragment
 * arguments, and the font and color come from the host activity. On each resume it may send a
 * message through the host's messenger, depending on the theme, and then fills the text or a
 * connection-error string.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;

import app.diagnostics.CrashReporter;

import static zalvolin.android.zalarm.log.AppUtils.logDebug;
import static zalvolin.android.zalarm.log.AppUtils.logError;

public class BiscottoFragment extends Fragment {

    /**
     * Replaced in onCreate and read in onResume, which treats null or empty as missing.
     */
    private String biscottoText = "";
    private TextView t_biscotto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        logDebug("WAD-AlarmActivityBiscotto", "onCreate.InitFragment");
        // Arguments must be set before creation; a missing bundle makes this throw.
        biscottoText = getArguments().getString("biscotto_enabled");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        logDebug("WAD-AlarmActivityBiscotto", "onCreateView.InitFragment");
        final View v = inflater.inflate(R.layout.alarm_activity_biscotto,
                container, false);
        t_biscotto = (TextView) v.findViewById(R.id.textViewbisc);
        try {
            // It assumes the host is an AlarmActivityTabHost; a failed cast or null font is
            // swallowed and the layout default is kept.
            t_biscotto.setTypeface(((AlarmActivityTabHost) getActivity()).font);
            ((TextView) v.findViewById(R.id.textViewbisctitle))
                    .setTypeface(((AlarmActivityTabHost) getActivity()).font);
        } catch (Exception e) {
            // just in case
        }

        try {
            // A color of -1 means the layout's own text colors are kept.
            if (((AlarmActivityTabHost) getActivity()).fontColor != -1) {
                t_biscotto.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
                ((TextView) v.findViewById(R.id.textViewbisctitle))
                        .setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
            }

        } catch (Exception e) {
            // just in case
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        logDebug("WAD-AlarmActivityBiscotto", "** onResume.InitFragment");
        // Only background theme 2 with a nonzero gradient type sends message 69, with both args
        // -1, to the host's messenger.
        switch (((AlarmActivityTabHost) getActivity()).backgroundTheme) {
            case 2:

                if ((Integer) PreferencesHelper.getInstance(getActivity()).get("themeGradientType", 0) != 0)
                    try {
                        ((AlarmActivityTabHost) getActivity()).mMessenger
                                .send(Message.obtain(null,
                                        69, -1,
                                        -1));
                    } catch (RemoteException e) {

                        logError("WAD-AlarmActivityBiscotto", "eccezzione", e);
                        CrashReporter.logException(e);
                    }
                break;

            default:
                break;
        }

        // The text is set again on every resume, so a null or empty value always shows the
        // connection error.
        if (biscottoText != null && biscottoText.length() > 0) {
            logDebug("WAD-AlarmActivityBiscotto", "onresume con biscotto "
                    + biscottoText);
            t_biscotto.setText(biscottoText);
        } else {
            logDebug("WAD-AlarmActivityBiscotto", "setto biscotto ad errore");
            t_biscotto.setText(getResources().getString(R.string.erroreconnessione));
        }
    }
}

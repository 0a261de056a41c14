/*
 * Shows the horoscope text passed in the "zodiac_enabled" argument, with a title, the host's font
 * and colour, and a sign image picked by matching the text before ':' against R.array.zodiac_seed.
 * onCreate reads the argument, onCreateView inflates the layout and applies the styling, and
 * onResume fills the views, so the text is set again on each resume. Each step casts the host to
 * AlarmActivityTabHost. Text that is null or too short is replaced by the connection-error string.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ZodiacFragment extends Fragment{

    private TextView zodiacTextView;
    private TextView titleTextView;
    private ImageView zodiacImage;
    private String zodiacName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AppUtils.logDebug("WAD-AlarmActivityZodiac", "onCreate.InitFragment");
        Bundle extras = getArguments();
        // getArguments() must not be null; a missing key leaves zodiacName null, which onResume
        // shows as the connection error.
        zodiacName = extras.getString("zodiac_enabled");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView;
        AppUtils.logDebug("WAD-AlarmActivityZodiac", "onCreateView.InitFragment");
        rootView = inflater.inflate(R.layout.alarm_activity_oroscopo,
                container, false);
        titleTextView = (TextView) rootView.findViewById(R.id.textViewkamatitle);
        zodiacTextView = (TextView) rootView.findViewById(R.id.textViewkama);
        zodiacImage = (ImageView) rootView.findViewById(R.id.imageViewkama);

        // Any exception here, such as a ClassCastException from a different host, is ignored, and
        // the views keep the layout's typeface.
        try {
            AppUtils.logDebug("WAD-AlarmActivityZodiac",
                    "imposto font a " + PreferencesHelper.getInstance(getActivity().getApplicationContext()).get("themeFontSelected", ""));
            zodiacTextView.setTypeface(((AlarmActivityTabHost) this.getActivity()).font);
            ((TextView) rootView.findViewById(R.id.textViewkamatitle)).setTypeface(((AlarmActivityTabHost) this.getActivity()).font);
        } catch (Exception e2) {
        }
        try {
            // A fontColor of -1 is skipped, so that value is never applied as a colour.
            if (((AlarmActivityTabHost) this.getActivity()).fontColor != -1) {
                AppUtils.logDebug("WAD-AlarmActivityZodiac",
                        "metto font color " + ((AlarmActivityTabHost) this.getActivity()).fontColor);
                zodiacTextView.setTextColor(((AlarmActivityTabHost) this.getActivity()).fontColor);
                ((TextView) rootView.findViewById(R.id.textViewkamatitle)).setTextColor(((AlarmActivityTabHost) this.getActivity()).fontColor);
            }
        } catch (Exception e2) {
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("WAD-AlarmActivityZodiac", "*** onResume.InitFragment");
        // Only background theme 2 is handled here; any other value does nothing.
        switch (((AlarmActivityTabHost) this.getActivity()).backgroundTheme) {
            case 2:
                // notify the host activity when a gradient theme is set
                int gType = (Integer) PreferencesHelper.getInstance(this.getActivity().getApplicationContext()).get("themeGradientType", 0);
                // A themeGradientType of 0 sends nothing; any other value sends message 69 with
                // both arguments -1 through the host's mMessenger.
                if (gType != 0) {
                    try {
                        ((AlarmActivityTabHost) this.getActivity()).mMessenger.send(Message.obtain(null, 69, -1, -1));
                    } catch (RemoteException e) {
                        AppUtils.logError("WAD-AlarmActivityZodiac", "eccezzione", e);
                        CrashReporter.logException(e);
                    }
                }
                break;
        }
        titleTextView.setText(getString(R.string.oroscopo));
        if (zodiacName != null) {
            // c ends as the index of the matching sign, or as zodiacNames.length when none
            // matches, and setHoroscopeImage gets it either way; e.g. with zodiac_seed {"A","B"}
            // and text "B: ...", c is 1, and with no match it is 2.
            int c = 0;
            AppUtils.logDebug("WAD-AlarmActivityZodiac", "*** " + zodiacName);
            int pos = zodiacName.indexOf(":");
            // A colon at index 0, or no colon at all (-1), skips the image lookup.
            if (pos > 0) {
                // The name is trimmed, so spaces before the colon do not stop the match.
                String zName = zodiacName.substring(0, zodiacName.indexOf(":")).trim();
                String[] zodiacNames = getResources().getStringArray(R.array.zodiac_seed);
                for (c = 0; c < zodiacNames.length; c++) {
                    AppUtils.logDebug("WAD-AlarmActivityZodiac", "*** qui scorro " + zodiacNames[c] + " e ricerco " + zName);
                    if (zodiacNames[c].equals(zName)) {
                        break;
                    }
                }
                SharedLibUtils.setHoroscopeImage(c, this.zodiacImage);
            }
            // The trimmed text must be more than five characters longer than the colon position:
            // with pos 3, a length of 8 or less shows the error, and with no colon (pos -1) the
            // limit is 4.
            if (zodiacName.trim().length() <= pos + 5) {
                zodiacTextView.setText(getString(R.string.erroreconnessione));
            } else {
                // The whole text is shown, sign prefix included.
                zodiacTextView.setText(zodiacName);
            }
        } else {
            zodiacTextView.setText(getString(R.string.erroreconnessione));
        }
    }
}

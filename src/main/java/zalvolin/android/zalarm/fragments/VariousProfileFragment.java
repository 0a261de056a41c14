/*
 * Screen for a profile's extra content options: three switches and a zodiac-language label, all
 * backed by ProfileTabHostActivity.profileValues. onCreateView seeds the three flags with 0 and,
 * for a stored profile, loads them and "now_language" from the database, then sets the static
 * languageIndex and shows the matching name. onResume writes counts kept in preferences into the
 * titles when the activity reports no plugin, and sets the switches from the flags; onStart
 * attaches the toggle listeners. rootView and languageIndex are static so LanguageClickListener
 * and LanguageChoiceListener can read and update them.
 */
package zalvolin.android.zalarm.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class VariousProfileFragment extends Fragment {

    private static final String logTag = null;





    /**
     * Holds the most recently inflated view; the language listeners look up TextViewLang through
     * it.
     */
    static View rootView = null;
    /**
     * Position in zodiac_lang, used both as the dialog's preselected row and to label
     * TextViewLang.
     */
    static int languageIndex = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.various_profile_edit, container, false);

        // Seeding runs only when none of the three keys exist, so a recreated view keeps values
        // already in profileValues.
        if (!ProfileTabHostActivity.profileValues.containsKey("biscotto_enabled") &&
                !ProfileTabHostActivity.profileValues.containsKey("proverbi_enabled") &&
                !ProfileTabHostActivity.profileValues.containsKey("kamasutra_enabled")) {
            ProfileTabHostActivity.profileValues.put("biscotto_enabled", 0);
            ProfileTabHostActivity.profileValues.put("proverbi_enabled", 0);
            ProfileTabHostActivity.profileValues.put("kamasutra_enabled", 0);
            // An _id of 0 means the profile has no stored row yet, so the zero defaults stay;
            // otherwise the row at CONTENT_URI/_id supplies the three flags and the language.
            if (ProfileTabHostActivity.profileValues.getAsInteger("_id") != 0) {
                String[] projection = null;
                Cursor c = getActivity().getContentResolver().
                        query(Uri.withAppendedPath(
                                ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")),
                                projection, null, null, null
                        );
                if (c != null) {
                    if (c.moveToFirst()) {
                        ProfileTabHostActivity.profileValues.put("biscotto_enabled", c.getString(c.getColumnIndex("biscotto_enabled")));
                        ProfileTabHostActivity.profileValues.put("proverbi_enabled", c.getString(c.getColumnIndex("proverbi_enabled")));
                        ProfileTabHostActivity.profileValues.put("kamasutra_enabled", c.getString(c.getColumnIndex("kamasutra_enabled")));
                        ProfileTabHostActivity.profileValues.put("now_language", c.getString(c.getColumnIndex("now_language")));
                    }
                }
                if (c != null) {
                    c.close();
                }
            }
        }
        // The index from SharedLibUtils is replaced by "now_language". When that key is missing,
        // getAsInteger returns null and unboxing throws. The exception is then reported and the
        // index from SharedLibUtils is kept.
        try {
            languageIndex = SharedLibUtils.getLanguageIndex(getActivity());
            languageIndex = ProfileTabHostActivity.profileValues.getAsInteger("now_language");
        }catch(Exception e) {
            CrashReporter.logException(e);
        }
        ((TextView) rootView.findViewById(R.id.TextViewLang)).setText(getResources().
                                getStringArray(R.array.zodiac_lang)[languageIndex]);

        // Tapping the language row opens the chooser dialog built by LanguageClickListener.
        rootView.findViewById(R.id.RelativeLayoutChooseLang).setOnClickListener(new LanguageClickListener(this));


        return rootView;
    }







    @Override
    public void onResume() {
        super.onResume();
        try {
                // Without the plugin each title gets the value stored under "nowp", "nowb" or
                // "nowk", 40 when unset, in parentheses after the title text.
                if (!ProfileTabHostActivity.hasNowPlugin) {
                    ((TextView) rootView.findViewById(R.id.proverbiTitle)).
                            setText(getString(R.string.proverbio) + " (" + PreferencesHelper.getInstance(getActivity().getApplicationContext()).get("nowp", 40) + " " + getString(R.string.gratis) + ")");
                    ((TextView) rootView.findViewById(R.id.biscottoTitle)).
                            setText(getString(R.string.biscotto) + " (" + PreferencesHelper.getInstance(getActivity().getApplicationContext()).get("nowb", 40) + " " + getString(R.string.gratis) + ")");
                    ((TextView) rootView.findViewById(R.id.kamaTitle)).
                            setText(getString(R.string.kamasutra) + " (" + PreferencesHelper.getInstance(getActivity().getApplicationContext()).get("nowk", 40) + " " + getString(R.string.gratis) + ")");
                }
                // A flag equal to 1 turns its switch on; any other integer turns it off.
                if (ProfileTabHostActivity.profileValues.getAsInteger("biscotto_enabled") == 1) {
                    ((SwitchCompat) rootView.findViewById(R.id.biscottoProfileSwitch)).setChecked(true);
                } else {
                    ((SwitchCompat) rootView.findViewById(R.id.biscottoProfileSwitch)).setChecked(false);
                }
                if (ProfileTabHostActivity.profileValues.getAsInteger("proverbi_enabled") == 1) {
                    ((SwitchCompat) rootView.findViewById(R.id.proverbiProfileSwitch)).setChecked(true);
                } else {
                    ((SwitchCompat) rootView.findViewById(R.id.proverbiProfileSwitch)).setChecked(false);
                }
                if (ProfileTabHostActivity.profileValues.getAsInteger("kamasutra_enabled") == 1) {
                    ((SwitchCompat) rootView.findViewById(R.id.kamasutraProfileSwitch)).setChecked(true);
                } else {
                    ((SwitchCompat) rootView.findViewById(R.id.kamasutraProfileSwitch)).setChecked(false);
                }
        } catch (Exception e) {
            AppUtils.logError(logTag, "eccezzione", e);
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onStart() {
        // Attaching the listeners here, before onResume sets the switches, means those setChecked
        // calls also reach the toggle listeners.
        super.onStart();
        android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ((SwitchCompat) rootView.findViewById(R.id.biscottoProfileSwitch)).
                setOnCheckedChangeListener(new BiscottoToggleListener(this));
        ((SwitchCompat) rootView.findViewById(R.id.kamasutraProfileSwitch)).
                setOnCheckedChangeListener(new KamasutraToggleListener(this));
        ((SwitchCompat) rootView.findViewById(R.id.proverbiProfileSwitch)).
                setOnCheckedChangeListener(new ProverbiToggleListener(this));



        ft.commit();
    }




}

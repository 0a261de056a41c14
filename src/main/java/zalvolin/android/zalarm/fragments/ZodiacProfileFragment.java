/*
 * Builds the zodiac tab of the profile editor. On view creation it makes sure the shared profile
 * values hold the zodiac fields, loading them from the profile content provider for a saved
 * profile. It then works out the language index and the chosen sign, sets the switch, labels and
 * sign image, and attaches the listeners that open the sign and language dialogs. The static
 * rootView, language and zodiacSeed are read and written by those listener classes, so they assume
 * this view has been created.
 */
package zalvolin.android.zalarm.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class ZodiacProfileFragment extends Fragment {

	/**
	 * Static so that the choice listeners can reach these views without a fragment reference. Each
	 * onCreateView replaces it.
	 */
	static View rootView = null;

	// values
	public static int language = 0;
	/**
	 * Holds the selected sign's name, kept in step with "zodiac" in the profile values by this
	 * fragment and ZodiacSeedChoiceListener.
	 */
	public static String zodiacSeed = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.zodiac_profile_edit, container, false);
		// A missing "zodiac_enabled" key means the zodiac fields are not loaded yet. Defaults of
		// off and an empty sign are set first, then overwritten from the database for a saved
		// profile.
		if (!ProfileTabHostActivity.profileValues.containsKey("zodiac_enabled")) {
			ProfileTabHostActivity.profileValues.put("zodiac_enabled", 0);
			ProfileTabHostActivity.profileValues.put("zodiac", "");
			// With an _id of 0 the query is skipped and the defaults stay.
			if (ProfileTabHostActivity.profileValues.getAsInteger("_id") != 0) {
				Cursor c = this.getActivity().getContentResolver().query(
				        Uri.withAppendedPath(ProfileContract.CONTENT_URI,
				                ProfileTabHostActivity.profileValues.getAsString("_id")), new String[] {
				                "zodiac_enabled", "zodiac", "zodiac_language" },
				        null, null, null);

				// If no row is found the defaults stay. Within this method "zodiac_language" is
				// put only here, so a profile that is not loaded from the database has none.
				if (c != null && c.moveToFirst()) {
					ProfileTabHostActivity.profileValues.put("zodiac_enabled",
					        c.getInt(c.getColumnIndex("zodiac_enabled")));
					ProfileTabHostActivity.profileValues.put("zodiac_language",
					        c.getString(c.getColumnIndex("zodiac_language")));
					ProfileTabHostActivity.profileValues.put("zodiac",
					        c.getString(c.getColumnIndex("zodiac")));
				}

				if (c != null)
					c.close();
			}
		}

		AppUtils.logDebug("WAD-ZodiacProfile", "1qui ci sono con lang " + ZodiacProfileFragment.language);
		try {
			// The language starts from the device language index, and a stored zodiac_language
			// then overrides it. The cursor stored it as a string, which getAsInteger converts, so
			// "2" becomes 2.
			ZodiacProfileFragment.language = SharedLibUtils.getLanguageIndex(this.getActivity());
			AppUtils.logDebug("WAD-ZodiacProfile", "2qui ci sono con lang " + ZodiacProfileFragment.language + " ");
			if (ProfileTabHostActivity.profileValues.getAsInteger("zodiac_language") != null) {
				ZodiacProfileFragment.language = ProfileTabHostActivity.profileValues.getAsInteger("zodiac_language");
			}
			AppUtils.logDebug("WAD-ZodiacProfile", "3qui ci sono con lang " + ZodiacProfileFragment.language);
		} catch (Exception e) {
			AppUtils.logError("WAD-ZodiacProfile", "eccezzione", e);
			CrashReporter.logException(e);
		}

		// Only a stored 1 turns the switch on. The listener is attached afterwards, so this
		// initial setChecked does not write back to the profile values.
		if (ProfileTabHostActivity.profileValues.getAsInteger("zodiac_enabled") == 1)
			((SwitchCompat) rootView.findViewById(R.id.zodiacProfileSwitch)).setChecked(true);
		else
			((SwitchCompat) rootView.findViewById(R.id.zodiacProfileSwitch)).setChecked(false);
		((SwitchCompat) rootView.findViewById(R.id.zodiacProfileSwitch))
		        .setOnCheckedChangeListener(new ZodiacEnabledListener(this));

		// The sign name is re-read from the profile values on every view creation, so it follows
		// any change made through ZodiacSeedChoiceListener.
		zodiacSeed = ProfileTabHostActivity.profileValues.getAsString("zodiac");
		((TextView) rootView.findViewById(R.id.TextViewLang)).setText(getResources().getStringArray(R.array.zodiac_lang)[language]);
		((TextView) rootView.findViewById(R.id.zodiacSeedProfileLabel)).setText(ZodiacProfileFragment.zodiacSeed);
		// This loop finds the sign's index by name. With no match, such as the empty default sign,
		// the index ends at listSeeds.length, and that value is what setSeedImage receives.
		String listSeeds[] = getResources().getStringArray(R.array.zodiac_seed);
		int itemCheckedPos = 0;
		for (itemCheckedPos = 0; itemCheckedPos < listSeeds.length; itemCheckedPos++) {
			if (listSeeds[itemCheckedPos].equals(ZodiacProfileFragment.zodiacSeed))
				break;
		}
		SharedLibUtils.setSeedImage(itemCheckedPos, ((ImageView) rootView.findViewById(R.id.zodiacSeedProfileImage)));

		// seleziona il segno zodiacale
		View.OnClickListener changeSeedListener = new ZodiacSeedDialogClickListener(this);
		// Tapping the settings layout opens the sign dialog, and tapping the language row opens
		// the language dialog.
		rootView.findViewById(R.id.zodiacSettingsLayout).setOnClickListener(changeSeedListener);
		rootView.findViewById(R.id.RelativeLayoutChooseLang).setOnClickListener(new ZodiacLangDialogClickListener(this));
		return rootView;
	}

}

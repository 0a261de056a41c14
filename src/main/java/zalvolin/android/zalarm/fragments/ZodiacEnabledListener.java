/*
 * Switch listener that stores the zodiac switch state as 1 or 0 under "zodiac_enabled". It passes
 * the same number to ProfileTabHostActivity.markNetRequired and sets the profile update flag.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class ZodiacEnabledListener implements CompoundButton.OnCheckedChangeListener {

	ZodiacEnabledListener(ZodiacProfileFragment fragment) {
		this.fragment = fragment;
	}

	final ZodiacProfileFragment fragment;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ProfileTabHostActivity.profileValues.put("zodiac_enabled", isChecked ? 1 : 0);
		ProfileTabHostActivity.markNetRequired(isChecked ? 1 : 0);
		ProfileTabHostActivity.profileValues.put("update", true);
	}
}

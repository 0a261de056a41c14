/*
 * Copies a compound button's checked state into the shared profile values as "shake_enabled" and
 * sets "update" to true on every toggle.
 */
package zalvolin.android.zalarm.fragments;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class ShakeEnabledListener implements OnCheckedChangeListener
{
	final OptionsProfileFragment fragment;
	
	ShakeEnabledListener(OptionsProfileFragment f)
	{
		fragment = f;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored as an integer, not a boolean: 1 when checked, 0 when unchecked.
		ProfileTabHostActivity.profileValues.put("shake_enabled", isChecked?1:0);
		ProfileTabHostActivity.profileValues.put("update", true);
	}
}

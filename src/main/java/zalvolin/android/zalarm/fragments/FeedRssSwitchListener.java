/*
 * Adds or removes one feed URL in the profile's feedrss_select string when its switch changes.
 * Each change also flags the profile for update and pushes the new selection to the fragment's
 * feed adapter.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

final class FeedRssSwitchListener implements CompoundButton.OnCheckedChangeListener{

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked){					
			if (ProfileTabHostActivity.profileValues.getAsString("feedrss_select")==null){
				ProfileTabHostActivity.profileValues.put("feedrss_select", "");
			}
			SwitchCompat s=(SwitchCompat) FeedRssFragment.rootView.findViewById(R.id.feedrssProfileSwitch);
			// Checking any single feed also turns on the profile-level feed switch.
			s.setChecked(true);
			
			AppUtils.logDebug("WAD-FeedRSSProfile","QUI CAMBIO SWITCH");
			
			// The feed URL travels as the view tag under rssItemUrl, and each entry is followed by
			// "|!|".
			ProfileTabHostActivity.profileValues.put("feedrss_select", ProfileTabHostActivity.profileValues.getAsString("feedrss_select")+buttonView.getTag(R.id.rssItemUrl)+"|!|");
			ProfileTabHostActivity.profileValues.put("update", true);
			
		}else{
			// Unchecking drops that URL through removeFromList and still flags the profile for
			// update.
			ProfileTabHostActivity.profileValues.put("feedrss_select", SharedLibUtils.removeFromList(buttonView.getTag(R.id.rssItemUrl).toString(), ProfileTabHostActivity.profileValues.getAsString("feedrss_select")));
			ProfileTabHostActivity.profileValues.put("update", true);
		}

		FeedRssFragment.feedAdapter.setSelectedFeeds(ProfileTabHostActivity.profileValues.getAsString("feedrss_select"));
	}

}

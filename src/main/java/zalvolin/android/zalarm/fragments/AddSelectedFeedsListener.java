/*
 * Copies the feeds ticked in the online list into the saved rssList and into the profile's
 * feedrss_select when the dialog button is pressed, flags the profile for update, and turns the
 * profile switch on if anything was ticked.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.SettingEntry;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

final class AddSelectedFeedsListener implements DialogInterface.OnClickListener{

	final Activity activity;
	AddSelectedFeedsListener(Activity a){
		this.activity=a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean t=false;
		// feedItems holds the ticked entries keyed by list position, so keyAt is used to reach
		// each one in key order.
		for (int i=0;i<FeedRssFragment.feedItems.size();i++){
			SettingEntry rss=FeedRssFragment.feedItems.get(FeedRssFragment.feedItems.keyAt(i));
			// rssList is re-read on every pass, so URLs already saved are skipped, and two ticked
			// entries with the same URL are saved only once.
			if (!SharedLibUtils.containsListItem(PreferencesHelper.getInstance(this.activity.getApplicationContext()).get("rssList","").toString(), rss.extra)){
				PreferencesHelper.getInstance(this.activity.getApplicationContext()).putValueCommit("rssList", SharedLibUtils.appendItem(rss.key+"|??|"+rss.extra, PreferencesHelper.getInstance(this.activity.getApplicationContext()).get("rssList","").toString()),true);
				// Seeds an empty string so the concatenation below does not begin with "null".
				if (ProfileTabHostActivity.profileValues.getAsString("feedrss_select")==null){
					ProfileTabHostActivity.profileValues.put("feedrss_select", "");
				}
				ProfileTabHostActivity.profileValues.put("feedrss_select", ProfileTabHostActivity.profileValues.getAsString("feedrss_select")+rss.extra+"|!|");
				ProfileTabHostActivity.profileValues.put("update", true);
			}
			// Set for every ticked entry, including ones skipped as already saved, so the switch
			// turns on whenever the selection is non-empty.
			t=true;
		}
		((SwitchCompat) FeedRssFragment.rootView.findViewById(R.id.feedrssProfileSwitch)).setChecked(t);
		
	}

}

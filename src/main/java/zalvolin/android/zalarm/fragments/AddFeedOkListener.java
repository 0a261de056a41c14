/*
 * Saves a new feed when the name dialog's positive button is pressed. It appends a name and URL
 * entry to the stored rssList, optionally sends the feed to a remote service through
 * ShareFeedTask, then refreshes the fragment's list. The URL was captured by AddFeedClickListener2
 * when the name dialog opened.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class AddFeedOkListener implements DialogInterface.OnClickListener {
	final AddFeedClickListener2 parent;
	final View view;
	final String url;

	AddFeedOkListener(AddFeedClickListener2 p, View v, String u){
		this.parent=p;
		this.view=v;
		this.url=u;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String title=((EditText) view.findViewById(R.id.rssTitleText)).getText().toString();
		// An empty name falls back to the URL's host, or to the whole URL if parsing throws.
		if (title.length()==0){
			try{
				title=Uri.parse(this.url).getHost();
			}catch(Exception e){
				title=this.url;
			}
		}
		// saved feeds are kept as "name|??|url" entries
		PreferencesHelper.getInstance(this.parent.activity.getApplicationContext()).putValueCommit("rssList", SharedLibUtils.appendItem(title+"|??|"+this.url, PreferencesHelper.getInstance(this.parent.activity.getApplicationContext()).get("rssList","").toString()),true);

		// Sharing is optional and runs asynchronously; the local save above has already happened
		// whatever the outcome of the send.
		if (((CheckBox)view.findViewById(R.id.rssShareCheckBox)).isChecked()){
			Map params = new HashMap();
			params.put("url", this.url);
			params.put("name", title);
			// The spinner position indexes the nazioni_code_lang array, so the spinner's entries
			// must line up with that array, position for position.
			params.put("lang", this.parent.activity.getResources().getStringArray(R.array.nazioni_code_lang)[((Spinner)view.findViewById(R.id.rssLangSpinner)).getSelectedItemPosition()]);
			params.put("img", "");
			params.put("aid", SharedLibUtils.getAndroidId(this.parent.activity.getContentResolver()));
			params.put("im", SharedLibUtils.getDeviceId(this.parent.activity.getApplicationContext()));
			new ShareFeedTask(this, params).execute();
		}

		// Runs as soon as ShareFeedTask starts, not when it ends, since the list depends only on
		// the local save.
		FeedRssFragment.refreshFeedList();
		
		
		

	}
}

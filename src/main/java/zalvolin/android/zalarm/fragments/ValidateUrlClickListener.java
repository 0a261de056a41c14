/*
 * Vets the URL typed in the add-feed dialog before testing it. It adds a scheme if one is missing,
 * rejects URLs already in rssList, and then starts a FeedTestTask kept in
 * FeedRssFragment.verifyTask.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

final class ValidateUrlClickListener implements View.OnClickListener{

	final EditText text;
	final Activity activity;
	
	ValidateUrlClickListener(EditText t, Activity a){
		this.text=t;
		this.activity=a;
	}
	
	@Override
	public void onClick(View v) {
		String url=text.getText().toString();
		if (url!=null && url.length()>0){
			if (!url.startsWith("http://") && !url.startsWith("https://")){
				url="http://"+url;
			}
			try{
				// Only an exception thrown here leads to the invalid-URL toast.
				Uri.parse(url);
				if (!SharedLibUtils.containsListItem(PreferencesHelper.getInstance(this.activity.getApplicationContext()).get("rssList","").toString(), url)){
					// The negative button stays disabled while the check runs; FeedTestTask
					// enables it again if the check fails.
					FeedRssFragment.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
					FeedRssFragment.verifyTask=new FeedTestTask(this.activity);
					// Kept in the shared field so the dismiss and cancel listeners can cancel this
					// check.
					FeedRssFragment.verifyTask.execute(url);
				}else{
					Toast.makeText(this.activity.getApplicationContext(), R.string.rssgiapresente, Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				Toast.makeText(this.activity.getApplicationContext(), R.string.questourlnonsembravalido, Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this.activity.getApplicationContext(), R.string.inserisciurl, Toast.LENGTH_LONG).show();
		}

	}

}

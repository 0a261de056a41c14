/*
 * Starts the second step of adding a feed: it closes the URL dialog, then opens a dialog asking
 * for the feed's name, with its buttons and name field wired to the listeners that save, cancel or
 * enable saving.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import zalvolin.android.zalarm.R;

final class AddFeedClickListener2 implements View.OnClickListener {

	final EditText text;
	final Activity activity;
	
	AddFeedClickListener2(EditText t, Activity a){
		this.text=t;
		this.activity=a;
	}
	
	@Override
	public void onClick(View v) {
		FeedRssFragment.dialog.dismiss();
		// Read before the field is cleared below, so the URL handed to AddFeedOkListener is the
		// one typed at this moment.
		String url=text.getText().toString();
		View view= this.activity.getLayoutInflater().inflate(R.layout.dialog_add_rss_info, null, false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.ActivityDialog);
		builder.setView(view);
		builder.setTitle(R.string.inseriscinomefeed);
		builder.setNegativeButton(R.string.annulla, new AddFeedCancelListener(this));
		builder.setPositiveButton(R.string.salva, new AddFeedOkListener(this,view, url));
		
		
		AlertDialog mDialog = builder.create();
		((EditText)view.findViewById(R.id.rssTitleText)).addTextChangedListener(new RssTitleWatcher(this,mDialog));
		text.setText("");
		
		mDialog.show();
		// getButton returns null until the dialog is shown, so the positive button can only be
		// disabled after show(); RssTitleWatcher enables it again once a name is typed.
		mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}
	
	
	
}

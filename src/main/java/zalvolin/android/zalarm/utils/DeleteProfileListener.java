/*
 * Dialog click handler that deletes one profile row by id through the content resolver and then
 * forwards the click to an optional chained listener.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import zalvolin.android.zalarm.model.ProfileContract;

final class DeleteProfileListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final int profileId;
	final DialogInterface.OnClickListener listener;

	DeleteProfileListener(Activity activity, int profileId, DialogInterface.OnClickListener listener) {
		this.activity = activity;
		this.profileId = profileId;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.getContentResolver().delete(
				Uri.withAppendedPath(ProfileContract.CONTENT_URI, String.valueOf(profileId)),
				null, null);
		// A null listener means the delete is the only effect.
		if(listener!=null){
			listener.onClick(dialog, which);
		}
	}
}

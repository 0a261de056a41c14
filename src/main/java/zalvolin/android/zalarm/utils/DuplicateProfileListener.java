/*
 * Dialog click handler that clones a stored profile: it reads the row with the given id, inserts
 * its values without _id so the provider assigns a new one, parses that new id from the returned
 * Uri, and opens ProfileTabHostActivity on the copy.
 */
package zalvolin.android.zalarm.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ProfileContract;

final class DuplicateProfileListener implements DialogInterface.OnClickListener {
	
	final Activity activity;
	final int profileId;
	
	DuplicateProfileListener(Activity activity, int profileId) {
		this.activity = activity;
		this.profileId = profileId;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    Cursor c = activity.getContentResolver().query(ProfileContract.CONTENT_URI,
	        		ProfileContract.PROJECTION, "_id=" + profileId, null, null);
    	// Nothing is copied when the query returns null or no row matches the id.
    	if(null != c && c.moveToNext()){
    		// extract the profile from the cursor
    		ContentValues values = ProfileContract.toContentValues(c);
    		// clean out _id field, we need a new clone not the original one!
    	    try {
    		    values.remove("_id");
    	    } catch (Exception e) {
    		    CrashReporter.logException(e);
    		}
    		// save the new profile to the database (the Uri is returned)
			Uri uri = activity.getContentResolver().insert(ProfileContract.CONTENT_URI, values);
			int nProfile = 0;
			// The new id is the last path segment, e.g. a path ending in /17 gives 17; a
			// non-numeric tail leaves nProfile at 0 and no activity starts.
			String path = uri.getPath();
			try{
				nProfile = Integer.parseInt(path.substring(path.lastIndexOf("/")+1).trim());
			} catch(Exception e){
				CrashReporter.logException(e);
			}
			// start new activity
			if(nProfile != 0){
			    AppUtils.logDebug("WAD-SharedLib", "mando nuovo intent e apro profiletabhost");
			    Intent intent = new Intent();
			    intent.setClass(activity.getApplicationContext(), ProfileTabHostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    // Passes _id as -1 together with the clone's id in profiles_id.
			    intent.putExtra("_id", -1);
			    intent.putExtra("profiles_id", nProfile);
			    activity.startActivity(intent);
			}
    	}
    	// The cursor is closed whether or not a row was found.
    	if(null != c){
    		c.close();
    	}
	}
}

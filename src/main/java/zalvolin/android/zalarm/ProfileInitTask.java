/*
 * Runs off the main thread and leaves its only result in the static Wizard.weatherId field. Later
 * wizard steps read that field to load the profile's city and to open the clock for the profile.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.SharedLibUtils;

// Loads the id of the first stored profile, creating a default profile when none exists.
class ProfileInitTask extends AsyncTask<Void, Void, Void>
{
  final Wizard wizard;

  ProfileInitTask(Wizard wizard)
  {
    super();
    this.wizard = wizard;
  }

  protected Void doInBackground(Void... params) {
      return ensureProfile(params);
  }

  protected Void ensureProfile(Void... params) {
    Cursor c;
    // count stays 0 when the query returns a null cursor, so a failed query also leads to
    // inserting a default profile.
    int count = 0;
    c = wizard.getApplicationContext().getContentResolver().query(ProfileContract.CONTENT_URI, new String[]{"_id"}, null, null, null);
    if (c != null) {
      count = c.getCount();
      if (count > 0) {
        c.moveToFirst();
        Wizard.weatherId = c.getInt(0);
      }
      c.close();
    }
    if (count == 0) {
      ContentValues values = SharedLibUtils.createProfileValues(wizard.getApplicationContext(), true);
      // The new row's id is parsed from the last path segment of the returned URI, e.g. a URI
      // ending in /7 gives 7. A null URI or a non-numeric segment throws here.
      Wizard.weatherId = Integer.parseInt(wizard.getApplicationContext().getContentResolver().insert(ProfileContract.CONTENT_URI, values).getLastPathSegment());
    }
    return null;
  }

}

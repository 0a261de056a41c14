/*
 * Gives the alarms content URI and column list, and copies one cursor row into ContentValues keyed
 * by the same column names. toContentValues reads the row the cursor currently points at, so the
 * caller must position the cursor first, for example with moveToFirst. Every column it reads is in
 * ALL_COLUMNS, so a query using that projection gives getColumnIndex a real index for each one.
 */
package zalvolin.android.zalarm.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Constants for the alarm table of the database.
 */
public final class AlarmTable {

	/**
	 * Authority and path a ContentResolver uses to reach the alarms rows.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://zalvolin.android.zalarm.provider/alarms");
	public static final String[] ALL_COLUMNS =
	{ "_id",
			"active",
			"label",
			"text",
			"date",
			"tone",
			"tone_default",
			"id_repetition", 
			"id_profile",
			"blob",
			"snooze",
		    "temperature",
		    "weather_condition",
		    "weather_city",
		    "weather_image_url",
		    "volume",
		    "date_new", 
		    "type_new",
		    "vibration",
		    "posticipa",
		    };

	public static ContentValues toContentValues(final Cursor cursor_nx) {

		final ContentValues values_nx = new ContentValues();

		// _id, active, id_repetition, id_profile and snooze are read as ints; every other column,
		// volume included, is read as a string.
		values_nx.put("_id",
				cursor_nx.getInt(cursor_nx.getColumnIndex("_id")));
		values_nx.put("label",
				cursor_nx.getString(cursor_nx.getColumnIndex("label")));
		values_nx.put("text",
				cursor_nx.getString(cursor_nx.getColumnIndex("text")));
		values_nx.put("tone",
				cursor_nx.getString(cursor_nx.getColumnIndex("tone")));
		values_nx.put("tone_default",
				cursor_nx.getString(cursor_nx.getColumnIndex("tone_default")));
		values_nx.put("date",
				cursor_nx.getString(cursor_nx.getColumnIndex("date")));
		values_nx.put("date_new",
				cursor_nx.getString(cursor_nx.getColumnIndex("date_new")));
		values_nx.put("type_new",
				cursor_nx.getString(cursor_nx.getColumnIndex("type_new")));
		values_nx.put("active",
				cursor_nx.getInt(cursor_nx.getColumnIndex("active")));
		values_nx.put("blob",
				cursor_nx.getString(cursor_nx.getColumnIndex("blob")));
		values_nx.put("id_repetition",
				cursor_nx.getInt(cursor_nx.getColumnIndex("id_repetition")));
		values_nx.put("id_profile",
				cursor_nx.getInt(cursor_nx.getColumnIndex("id_profile")));
		values_nx.put("snooze",
				cursor_nx.getInt(cursor_nx.getColumnIndex("snooze")));

		// The weather, volume, vibration and posticipa columns are copied in their stored text
		// form, with no conversion.
		values_nx.put("temperature", cursor_nx.getString(cursor_nx.getColumnIndex("temperature")));
		values_nx.put("weather_condition", cursor_nx.getString(cursor_nx.getColumnIndex("weather_condition")));
		values_nx.put("weather_city", cursor_nx.getString(cursor_nx.getColumnIndex("weather_city")));
		values_nx.put("weather_image_url", cursor_nx.getString(cursor_nx.getColumnIndex("weather_image_url")));
		values_nx.put("volume", cursor_nx.getString(cursor_nx.getColumnIndex("volume")));
		values_nx.put("vibration", cursor_nx.getString(cursor_nx.getColumnIndex("vibration")));
		values_nx.put("posticipa", cursor_nx.getString(cursor_nx.getColumnIndex("posticipa")));
		 
		return values_nx;
	}
}

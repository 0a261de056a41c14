/*
 * Exposes the app's SQLite tables for alarms, profiles, repetitions and skins through a
 * ContentProvider, so callers work with content URIs instead of the database. A static UriMatcher
 * maps each URI to a table and to either a whole-table case or a single-row case. Per-table
 * projection maps limit which columns a query may return. onCreate must open the shared DbAdapter
 * before any other call, because every operation reaches the database through it. Writes to alarms
 * and profiles also keep the alarm schedule in step by calling AlarmManagerHelper, and each
 * successful change calls notifyChange so that cursors registered in query are told to reload.
 */
package zalvolin.android.zalarm.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.AlarmManagerHelper;

/**
 * Provider to access the app database using content://zalvolin.android.zalarm.provider/... URIs
 */
public class Provider extends ContentProvider {
	
	/**
	 * Static, so it is shared by all instances. It is set and opened in onCreate, then used by
	 * query, insert, update and delete without a null check, so those calls depend on onCreate
	 * having succeeded.
	 */
	private static DbAdapter databaseHelper;
	
	/**
	 * Filled once in the static block. match returns one of the codes below, or NO_MATCH for any
	 * other path, and every switch sends NO_MATCH to its default branch, which throws an
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;
	
	/**
	 * Each table has a DIR code for the whole-table path and an ITEM code for the path ending in a
	 * numeric id. The codes only need to be distinct, since the switches below branch on them.
	 */
	private static final int ALARM_DIR = 5;
	private static final int ALARM_ITEM = 4;
	
	private static final int PROFILE_DIR = 11;
	private static final int PROFILE_ITEM = 10;
	
	private static final int REPETITION_DIR = 9;
	private static final int REPETITION_ITEM = 8;
	
	private static final int SKIN_DIR = 13;
	private static final int SKIN_ITEM = 12;
	
	/**
	 * Each map sends every column name a caller may request to the same name. SQLiteQueryBuilder
	 * checks a projection against the map, and with a null projection it selects every column
	 * listed. A plain column name missing from the map is rejected, which query turns into a null
	 * cursor.
	 */
	private static HashMap<String, String> alarmsProjectionMap;
	private static HashMap<String, String> profilesProjectionMap;
	private static HashMap<String, String> skinsProjectionMap;
	private static HashMap<String, String> repetitionsProjectionMap;
	
	static{
		// Registers both paths for each table under the provider authority. "#" matches one
		// numeric segment, so "alarms/7" gives ALARM_ITEM while "alarms/abc" gives NO_MATCH.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("zalvolin.android.zalarm.provider", "alarms", ALARM_DIR);
        uriMatcher.addURI("zalvolin.android.zalarm.provider", "alarms/#", ALARM_ITEM);
                
        // Only the columns listed here can be read from alarms through this provider. delete and
        // update call query with AlarmTable.ALL_COLUMNS, so every entry of that array has to
        // appear here; otherwise their cursor is null and their alarm loops do nothing.
        alarmsProjectionMap = new HashMap<String, String>();
        alarmsProjectionMap.put("_id", "_id");
        alarmsProjectionMap.put("active", "active");
        alarmsProjectionMap.put("label", "label");
        alarmsProjectionMap.put("text", "text");
        alarmsProjectionMap.put("date", "date");
        alarmsProjectionMap.put("date_new", "date_new");
        alarmsProjectionMap.put("type_new", "type_new");
        alarmsProjectionMap.put("tone", "tone");
        alarmsProjectionMap.put("tone_default", "tone_default");
        alarmsProjectionMap.put("id_repetition", "id_repetition");
        alarmsProjectionMap.put("id_profile", "id_profile");
        alarmsProjectionMap.put("blob", "blob");
        alarmsProjectionMap.put("snooze", "snooze");

        alarmsProjectionMap.put("weather_condition", "weather_condition");
        alarmsProjectionMap.put("weather_city", "weather_city");
        alarmsProjectionMap.put("weather_image_url", "weather_image_url");
        alarmsProjectionMap.put("temperature", "temperature");
        
        alarmsProjectionMap.put("volume", "volume");
        alarmsProjectionMap.put("vibration", "vibration");        
        alarmsProjectionMap.put("posticipa", "posticipa");
        

        uriMatcher.addURI("zalvolin.android.zalarm.provider", "profiles", PROFILE_DIR);
        uriMatcher.addURI("zalvolin.android.zalarm.provider", "profiles/#", PROFILE_ITEM);
                
        // Columns readable from profiles through query. Keep this map in step with the profiles
        // table and with the defaults that insert fills in.
        profilesProjectionMap = new HashMap<String, String>();
        profilesProjectionMap.put("_id", "_id");
        profilesProjectionMap.put("label", "label");
        profilesProjectionMap.put("blob", "blob");
        profilesProjectionMap.put("sunTone", "sunTone");
        profilesProjectionMap.put("rainTone", "rainTone");
        profilesProjectionMap.put("snowTone", "snowTone");
        profilesProjectionMap.put("cloudyTone", "cloudyTone");
        profilesProjectionMap.put("city", "city");
        profilesProjectionMap.put("cityCode", "cityCode");
        profilesProjectionMap.put("zodiac", "zodiac");
        profilesProjectionMap.put("zodiac_language", "zodiac_language");
        profilesProjectionMap.put("zodiac_enabled", "zodiac_enabled");
        profilesProjectionMap.put("weather_enabled", "weather_enabled");
        profilesProjectionMap.put("weather_sound_cond", "weather_sound_cond");
        profilesProjectionMap.put("net_required", "net_required");
        profilesProjectionMap.put("weather_cond", "weather_cond");
        profilesProjectionMap.put("weather_gps", "weather_gps");
        profilesProjectionMap.put("ringtone_enabled", "ringtone_enabled");
        profilesProjectionMap.put("ringtone_list_artist", "ringtone_list_artist");
        profilesProjectionMap.put("kamasutra_enabled", "kamasutra_enabled");
        profilesProjectionMap.put("proverbi_enabled", "proverbi_enabled");
        profilesProjectionMap.put("biscotto_enabled", "biscotto_enabled");
        profilesProjectionMap.put("now_language", "now_language");
        profilesProjectionMap.put("presveglia_enabled", "presveglia_enabled");
        profilesProjectionMap.put("presveglia_volume", "presveglia_volume");
        profilesProjectionMap.put("presveglia_tempo", "presveglia_tempo");
        profilesProjectionMap.put("presveglia_dissolvenza", "presveglia_dissolvenza");
        profilesProjectionMap.put("presveglia_suoneria_enabled", "presveglia_suoneria_enabled");
        profilesProjectionMap.put("presveglia_suoneria", "presveglia_suoneria");
        profilesProjectionMap.put("presveglia_vibration", "presveglia_vibration");
        profilesProjectionMap.put("feedrss_cond", "feedrss_cond");
        profilesProjectionMap.put("feedrss_history", "feedrss_history");
        profilesProjectionMap.put("feedrss_select", "feedrss_select");
        profilesProjectionMap.put("chiusura_sveglia", "chiusura_sveglia");
        profilesProjectionMap.put("musica_sveglia_graduale_enabled", "musica_sveglia_graduale_enabled");
        profilesProjectionMap.put("musica_sveglia_graduale_tempo", "musica_sveglia_graduale_tempo");
        profilesProjectionMap.put("snooze_stop_max", "snooze_stop_max");
        profilesProjectionMap.put("super_sveglia_enabled", "super_sveglia_enabled");
        profilesProjectionMap.put("super_sveglia_tempo", "super_sveglia_tempo");
        profilesProjectionMap.put("super_sveglia_tone", "super_sveglia_tone");
        
        profilesProjectionMap.put("tts_enabled", "tts_enabled");
        profilesProjectionMap.put("tts_list", "tts_list");
        profilesProjectionMap.put("tts_volume", "tts_volume");
        profilesProjectionMap.put("tts_pause_music", "tts_pause_music");
        profilesProjectionMap.put("postit_enabled", "postit_enabled");
        profilesProjectionMap.put("post_it_blob", "post_it_blob");
        profilesProjectionMap.put("vocal_snooze_enabled", "vocal_snooze_enabled");
        profilesProjectionMap.put("vocal_stop_enabled", "vocal_stop_enabled");
        profilesProjectionMap.put("vocal_stop_testo", "vocal_stop_testo");
        profilesProjectionMap.put("vocal_snooze_testo", "vocal_snooze_testo");
        
        profilesProjectionMap.put("skin", "skin");
        profilesProjectionMap.put("shake_enabled", "shake_enabled");
        profilesProjectionMap.put("shake_func", "shake_func");
        profilesProjectionMap.put("shake_number", "shake_number");
        

        uriMatcher.addURI("zalvolin.android.zalarm.provider", "repetitions", REPETITION_DIR);
        uriMatcher.addURI("zalvolin.android.zalarm.provider", "repetitions/#", REPETITION_ITEM);
                
        // Repetition rows hold day1 to day7. An alarm refers to its row through its id_repetition
        // column, and delete uses that column to remove the row together with the alarm.
        repetitionsProjectionMap = new HashMap<String, String>();
        repetitionsProjectionMap.put("_id", "_id");
        repetitionsProjectionMap.put("day1", "day1");
        repetitionsProjectionMap.put("day2", "day2");
        repetitionsProjectionMap.put("day3", "day3");
        repetitionsProjectionMap.put("day4", "day4");
        repetitionsProjectionMap.put("day5", "day5");
        repetitionsProjectionMap.put("day6", "day6");
        repetitionsProjectionMap.put("day7", "day7");


        uriMatcher.addURI("zalvolin.android.zalarm.provider", "skins", SKIN_DIR);
        uriMatcher.addURI("zalvolin.android.zalarm.provider", "skins/#", SKIN_ITEM);
                
        // Columns readable from skins through query.
        skinsProjectionMap = new HashMap<String, String>();
        skinsProjectionMap.put("_id", "_id");
        skinsProjectionMap.put("uid", "uid");
        skinsProjectionMap.put("name", "name");
        skinsProjectionMap.put("blob", "blob");
        skinsProjectionMap.put("clock", "clock");
        
		
	}
	
    /**
     * Returns Content-Provider MIME type for URI. 
     * 
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
	@Override
	public String getType(Uri uri) {
		String type = "";
		
		// Directory codes give vnd.android.cursor.dir types. A URI that matches nothing throws
		// rather than returning a type.
		switch(uriMatcher.match(uri)){
		 case ALARM_ITEM:
			 type = "vnd.android.cursor.item/vnd.zalarm.alarm";
			 break;
		 case ALARM_DIR:
			 type = "vnd.android.cursor.dir/vnd.zalarm.alarms";
			 break;
		        
		 case PROFILE_ITEM:
			 type = "vnd.android.cursor.item/vnd.zalarm.profile";
			 break;
		 case PROFILE_DIR:
			 type = "vnd.android.cursor.dir/vnd.zalarm.profiles";
			 break;
		 
		 case REPETITION_ITEM:
			 type = "vnd.android.cursor.repetition/vnd.zalarm.repetition";
			 break;
			 
		 case REPETITION_DIR:
			 type = "vnd.android.cursor.dir/vnd.zalarm.repetitions";
			 break;
			 
		 case SKIN_ITEM:
			 type = "vnd.android.cursor.item/vnd.zalarm.skin";
			 break;
		 case SKIN_DIR:
			 type = "vnd.android.cursor.dir/vnd.zalarm.skins";
			 break;
			 
		 default:
		   throw new IllegalArgumentException("Unknown URI " + uri);   
		}
		
		return type;
	}
	
	/**
	 * Creates connection with SQlite-Data.
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Returning false tells the platform that the provider failed to load. Any exception from
		// building or opening the adapter is logged and reported rather than thrown.
		boolean ok = true;
		
		try {
				databaseHelper = new DbAdapter(getContext());
				databaseHelper.open();
		} catch (Exception e) {
			AppUtils.logError("WAD-Provider", "eccezzione", e);

            CrashReporter.logException(e);
			ok = false;
		}
		
		return ok;
	}
	
	/**
	 * Performs simple query on Sqlite-Data. 
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder builder;
		Cursor cursor = null;
		String defaultSortOrder = null;
		
		// Every failure is caught, logged and reported, and the method then returns null instead
		// of throwing, so callers must check the cursor for null. This includes an unknown URI and
		// an unlisted column.
		try{
			builder = new SQLiteQueryBuilder();
			
			switch(uriMatcher.match(uri)){
			 case ALARM_ITEM:
				 builder.setTables("alarms");
				 builder.setProjectionMap(alarmsProjectionMap);
				 builder.appendWhere("_id=" + uri.getPathSegments().get(1));
				 // Alarms default to ascending date order and repetitions to ascending id.
				 // Profiles and skins leave orderBy null, so without a caller sort their row order
				 // is left to SQLite.
				 defaultSortOrder = "date ASC";
				 break;
			 case ALARM_DIR:
				 builder.setTables("alarms");
				 builder.setProjectionMap(alarmsProjectionMap);
				 defaultSortOrder = "date ASC";
				 break;
			 
			 case PROFILE_ITEM:
				 builder.setTables("profiles");
				 builder.setProjectionMap(profilesProjectionMap);
				 builder.appendWhere("_id=" + uri.getPathSegments().get(1));
				 break;
			 case PROFILE_DIR:
				 builder.setTables("profiles");
				 builder.setProjectionMap(profilesProjectionMap);
				 break;
				 
			 case REPETITION_ITEM:
				 builder.setTables("repetitions");
				 builder.setProjectionMap(repetitionsProjectionMap);
				 builder.appendWhere("_id=" + uri.getPathSegments().get(1));
				 defaultSortOrder = "_ID ASC";
				 break;
			 case REPETITION_DIR:
				 builder.setTables("repetitions");
				 builder.setProjectionMap(repetitionsProjectionMap);
				 defaultSortOrder = "_ID ASC";
				 break;
				 
			 case SKIN_ITEM:
				 builder.setTables("skins");
				 builder.setProjectionMap(skinsProjectionMap);
				 builder.appendWhere("_id=" + uri.getPathSegments().get(1));
				 break;
			 case SKIN_DIR:
				 builder.setTables("skins");
				 builder.setProjectionMap(skinsProjectionMap);
				 break;
				 
			 default:
			   throw new IllegalArgumentException("Unknown URI " + uri);
			}
			
			// If no sort order is specified use the default
			String orderBy;
			// TextUtils.isEmpty treats null and "" alike, so both fall back to the table default.
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = defaultSortOrder;
			} else {
				orderBy = sortOrder;
			}
			
			SQLiteDatabase db = databaseHelper.getDbHelper().getReadableDatabase();
			
			uriMatcher.match(uri);
			
			// Group-by and having are passed as null. The selection and selectionArgs go through
			// unchanged, so placeholders in the selection bind to the caller's arguments.
			cursor = builder.query(db, projection, selection, selectionArgs, null, null, orderBy);
	
			// Registering the notification URI lets this cursor observe the notifyChange calls
			// made by insert, update and delete. Descendants are watched too, so a cursor opened
			// on alarms hears about a change to alarms/7.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			
		}
		catch(Exception e){
			AppUtils.logError("WAD-Provider", "eccezzione", e);
            CrashReporter.logException(e);
			cursor = null;
		}
		
		return cursor;

	}
	
    /**
     * Deletes rows from SQLite-Data. 
     * 
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int rows = 0;

		// There is no try block here, unlike query and update, so database errors and the
		// unknown-URI exception reach the caller.
		SQLiteDatabase db = databaseHelper.getDbHelper().getWritableDatabase();
		
		switch(uriMatcher.match(uri)){
		 case ALARM_ITEM:
			 // The repetition id has to be read before the alarm row is deleted, because the
			 // alarm's id_repetition column is this method's only link to that row.
			 String alarmId = uri.getPathSegments().get(1);
			 
			 Cursor c = db.query("alarms", new String[]{"id_repetition"},
					 "_id = ?", new String[]{alarmId}, null, null, null);
			 
			 if(c != null){
				 // A missing row, or an id_repetition of 0 or less, means there is no repetition
				 // row to remove.
				 if(c.moveToFirst()){
					 // the alarm's repetition row is removed together with the alarm
					 if(c.getInt(c.getColumnIndex("id_repetition")) > 0){
						 db.delete("repetitions", "_id= ?", 
									new String[]{""+c.getInt(c.getColumnIndex("id_repetition"))});
					 }
				 }
				 if(c!= null) c.close();
			 }
			 
			 // Counts only the alarm rows removed: 1 for an existing id, 0 otherwise. The
			 // repetition row deleted above is not included.
			 rows = db.delete("alarms", "_id=" + alarmId, selectionArgs);
			 
             AppUtils.logDebug("WAD-Provider", "faccio removeAlarm da provider con stopFromService false");

             // Cancels the scheduled alarm for this id after its row is gone, passing false as the
             // second argument.
             AlarmManagerHelper.getInstance(getContext()).removeAlarmById(alarmId, false);
			 break;
		 case ALARM_DIR:
			 rows = 0;
			 break;
		 
		 case PROFILE_ITEM:
			 String profileId = uri.getPathSegments().get(1);
			 // The profile row is removed first. The alarms that pointed to it are then found
			 // through this provider's own query; if that cursor is null, they keep the old
			 // profile id.
			 rows = db.delete("profiles", "_id=" + profileId, selectionArgs);
			 
			 // alarms of the deleted profile fall back to no profile and are rescheduled
			 Cursor alarmsCursor=query(AlarmTable.CONTENT_URI, AlarmTable.ALL_COLUMNS, "id_profile = ?", new String[]{profileId}, null);
			 if(alarmsCursor!=null){
				 while(alarmsCursor.moveToNext()){
					 ContentValues cv=new ContentValues();
					 cv.put("id_profile", 0);
					 // Each alarm is changed through update on its item URI, so that call also
					 // notifies observers of the alarm. The values hold neither active nor date,
					 // so update itself does not reschedule, and the check below does it instead.
					 update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, ""+alarmsCursor.getInt(alarmsCursor.getColumnIndex("_id"))), cv, null, null);
					 // Only alarms with active greater than 0 are re-armed now that id_profile is
					 // 0. Inactive ones are only updated.
					 if(alarmsCursor.getInt(alarmsCursor.getColumnIndex("active"))>0)
                         AlarmManagerHelper.getInstance(getContext()).setAlarmActive(alarmsCursor.getInt(alarmsCursor.getColumnIndex("_id")), true, 0);
				 }
				 alarmsCursor.close();
			 }
			 
			 break;
		 case PROFILE_DIR:
			 // A whole-table delete uses the caller's selection directly, and a null selection
			 // removes every row of the table. Unlike the item case, deleting profiles this way
			 // leaves the alarms' id_profile untouched.
			 rows = db.delete("profiles", selection, selectionArgs);
			 break;
			 
		 case REPETITION_ITEM:
			 String repetitionId = uri.getPathSegments().get(1);
			 rows = db.delete("repetitions", "_id=" + repetitionId, selectionArgs);
			 break;
		 case REPETITION_DIR:
			 rows = db.delete("repetitions", selection, selectionArgs);
			 break;
			 
		 case SKIN_ITEM:
			 String skinId = uri.getPathSegments().get(1);
			 rows = db.delete("skins", "_id=" + skinId, selectionArgs);
			 break;
		 case SKIN_DIR:
			 rows = db.delete("skins", selection, selectionArgs);
			 break;
			 
		 default:
			 throw new IllegalArgumentException("Unknown URI " + uri);   
		}
		
		// Runs once after the switch, for the URI that was passed in. An unknown URI has already
		// thrown, so no change is announced for it.
		getContext().getContentResolver().notifyChange(uri, null);

		return rows;
	}
	
	/**
	 * Updates SQLite-Data. 
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rows = 0;

		// Any exception is logged and rethrown as a plain SQLException with a fixed message, and
		// notifyChange is then skipped. This includes the IllegalArgumentException for an unknown
		// URI or for any directory URI other than skins.
		try{
			SQLiteDatabase db = databaseHelper.getDbHelper().getWritableDatabase();
			
			switch(uriMatcher.match(uri)){
			 case ALARM_ITEM:
				 // Null or empty values skip the write entirely and leave rows at 0, but
				 // notifyChange below still runs.
				 if(values != null && values.size() > 0){
					 
					 String alarmId = uri.getPathSegments().get(1);

					 boolean stopService = false;
					 // stopService is not an alarms column. It is removed before db.update, which
					 // would otherwise fail on the unknown column, and it is only passed on to
					 // AlarmManagerHelper.
					 if(values.containsKey("stopService")){
						 values.remove("stopService");
						 stopService = true;
					 }
					 
					 // The caller's selection is ANDed in parentheses. With selection "active = ?"
					 // the clause becomes _id=7 AND (active = ?), and selectionArgs bind only that
					 // selection's placeholders.
					 rows = db.update("alarms", values, "_id=" + alarmId
					         + (!TextUtils.isEmpty(selection) ? " AND (" +selection + ')' : ""), 
					           selectionArgs);
				 
				 	 // Only a change to active or date affects the schedule. The active value
				 	 // comes from values, or from the row just written when only date changed. For
				 	 // example, values holding only date on an alarm stored with active 1 reads 1
				 	 // and re-arms it; any other result, including no row found, disarms it.
				 	 if(values.containsKey("active") || values.containsKey("date")){
	    			 	Integer active = values.getAsInteger("active");
	    			 	if(active == null){
	    			 		Cursor ac = db.query("alarms", new String[]{"active"}, "_id = ?", new String[]{alarmId}, null, null, null);
	    			 		if(ac != null){
	    			 			if(ac.moveToFirst()) active = ac.getInt(0);
	    			 			ac.close();
	    			 		}
	    			 	}
	    			 	if(active != null && active == 1)
                            AlarmManagerHelper.getInstance(getContext()).setAlarmActiveById(alarmId, true, stopService);
	    			 	else
                            AlarmManagerHelper.getInstance(getContext()).setAlarmActiveById(alarmId, false, stopService);
	    			  }
				  }

				 break;
			 
			 case PROFILE_ITEM:
				 String profileId = uri.getPathSegments().get(1);
				 
				 // rischedula is a pseudo-key like stopService and is removed before every
				 // profiles update. A true value also re-arms the profile's active alarms once the
				 // update is done.
				 if(values.containsKey("rischedula")){
					 if(values.getAsBoolean("rischedula")){

						 values.remove("rischedula");
						 
						 rows = db.update("profiles", values, "_id=" + profileId
					         + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), 
					           selectionArgs);

						 // reschedule the active alarms that use this profile
						 Cursor alarmsCursor=query(AlarmTable.CONTENT_URI, AlarmTable.ALL_COLUMNS, "id_profile = ? AND active = ?", new String[]{profileId,"1"}, null);
						 if(alarmsCursor!=null){
							 while(alarmsCursor.moveToNext()){
                                 // Each active alarm of the profile is re-armed with the same
                                 // arguments that insert uses for a newly active alarm.
                                 AlarmManagerHelper.getInstance(getContext()).setAlarmActive(alarmsCursor.getInt(alarmsCursor.getColumnIndex("_id")), true, 0);
							 }
						 }
						 else{
							 values.remove("rischedula");
							 
							 rows = db.update("profiles", values, "_id=" + profileId
								         + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), 
								           selectionArgs);
						 }
						 alarmsCursor.close();
					 }
					 else{

						 values.remove("rischedula");
						 
						 rows = db.update("profiles", values, "_id=" + profileId
					         + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), 
					           selectionArgs);
					 }
					 
				 }
				 else{
					 // Without the key, the profile is updated like any other row, with no effect
					 // on alarms.
					 rows = db.update("profiles", values, "_id=" + profileId
						         + (!TextUtils.isEmpty(selection) ? " AND (" +selection + ')' : ""), 
						           selectionArgs);
				 }
				 
				 break;
			 
			 case REPETITION_ITEM:
				 String repetitionId = uri.getPathSegments().get(1);

				 // Repetition and skin rows are updated by id plus any caller selection. Changing
				 // a repetition here does not re-arm the alarms that use it.
				 rows = db.update("repetitions", values, "_id=" + repetitionId
				         + (!TextUtils.isEmpty(selection) ? " AND (" +selection + ')' : ""), 
				           selectionArgs);
				 break;
				 
			 case SKIN_ITEM:
				 String skinId = uri.getPathSegments().get(1);

				 rows = db.update("skins", values, "_id=" + skinId
				         + (!TextUtils.isEmpty(selection) ? " AND (" +selection + ')' : ""), 
				           selectionArgs);
				 break;
			 case SKIN_DIR:
				 // Skins are the only table with a whole-table update. The selection is passed as
				 // it is, and a null selection updates every skin row.
				 rows = db.update("skins", values, selection, selectionArgs);
				 break;
				 
			 default:
			   throw new IllegalArgumentException("Unknown URI " + uri); 
			}		
			
			// Reached only when the switch did not throw.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		catch(Exception e){
			AppUtils.logError("WAD-Provider", "eccezzione", e);
            CrashReporter.logException(e);
			throw new SQLException("Error on update");
		}	
		return rows;
	}

	/**
	 * Inserts data into SQLite-Table. 
	 * 
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		long id = 0;
		Uri contentUri;

		// Each branch inserts a copy of values, checks the new row id and chooses the content URI
		// that the id is appended to. An id of 0 or -1, which SQLiteDatabase.insert returns on
		// error, ends in an SQLException.
		SQLiteDatabase db = databaseHelper.getDbHelper().getWritableDatabase();
		switch(uriMatcher.match(uri)){
		 case ALARM_DIR:
			 if(values != null){
    			 // extract ContentValues
    			 ContentValues alarmValues = new ContentValues(values);
    			 
    			 // label and date are required; without either one, no row is written and the call
    			 // fails.
    			 if (alarmValues.containsKey("label") == false) {
    				 throw new SQLException("Failed: no label specified");
    			 }
    			 if (alarmValues.containsKey("date") == false) {
    				 throw new SQLException("Failed: no date specified");
    			 }
    			 if(alarmValues.containsKey("tone_default") == false){
    				 // no default is set for the tone flag
    			 }
    			 
    			 boolean attiva = false;
    			 boolean daNotifica = false;
    			 // A missing active flag is stored as 0. Only an explicit 1 makes the alarm
    			 // scheduled right after insertion.
    			 if(alarmValues.containsKey("active") == false){
    				 alarmValues.put("active", 0);
    			 }else{
    				 if(alarmValues.getAsInteger("active") == 1)
    					 attiva = true;
    			 }

    			 // note_intent is not an alarms column. It is read to choose between the two
    			 // scheduling calls and is then removed before the insert, whether it was present
    			 // or not.
    			 if(alarmValues.containsKey("note_intent") == true){
    				 if(alarmValues.getAsInteger("note_intent") == 1)
    					 daNotifica = true;
    			 }
    			 alarmValues.remove("note_intent");
    			 
    			 // insert into database
    			 id = db.insert("alarms", null, alarmValues);
    			 // With active 1, a note_intent of 1 takes the setAlarmActiveSilently call and any
    			 // other value takes setAlarmActive. Both need the new row id, so scheduling has
    			 // to follow db.insert.
    			 if(attiva){
    				 if(daNotifica)
                         AlarmManagerHelper.getInstance(getContext()).setAlarmActiveSilently((int) id, true, 0, true);
    				 else
                         AlarmManagerHelper.getInstance(getContext()).setAlarmActive((int) id, true, 0);
    			 }
    			 if(id <= 0){
    				 throw new SQLException("Failed to insert row into " + uri);
    			 }
			 }
			 else{
				 throw new SQLException("Failed: no value specified");
			 }
			 // The returned URI is built from AlarmTable.CONTENT_URI, not from the URI that was
			 // passed in.
			 contentUri = AlarmTable.CONTENT_URI;
			 break;
		 case PROFILE_DIR:

			 if(values != null){
    			 // extract ContentValues
    			 ContentValues profileValues = new ContentValues(values);
    			 
    			 int resa = 0;
    			 // A caller-supplied _id of 0 or less is dropped so that SQLite assigns one. A
    			 // positive _id is refused with an exception, so on this path a profile id is
    			 // never chosen by the caller.
    			 if (profileValues.containsKey("_id") == true) {
					 	resa = profileValues.getAsInteger("_id");
					 	if(resa <= 0)
					 		profileValues.remove("_id");
					 	else
					 		throw new SQLException("3 Failed to insert row into " + uri);
    			 }
    			 // rischedula has meaning only for update and is stripped here so it does not
    			 // reach the table.
    			 if (profileValues.containsKey("rischedula") == true) {
    				 profileValues.remove("rischedula");
    			 }
    			 
    			 // fill in defaults for missing columns
    			 if (profileValues.containsKey("label") == false) {
    				 // Missing columns get defaults. A call made at time t with no label stores
    				 // "noname-" followed by t in milliseconds.
    				 profileValues.put("label", "noname-"+System.currentTimeMillis());
    			 }

    			 // The enable flags and condition fields below default to 0 when the caller leaves
    			 // them out.
    			 if (profileValues.containsKey("weather_enabled") == false) {
    				 profileValues.put("weather_enabled", 0);
    			 }
    			 if (profileValues.containsKey("postit_enabled") == false) {
    				 profileValues.put("postit_enabled", 0);
    			 }
    			 if (profileValues.containsKey("weather_sound_cond") == false) {
    				 profileValues.put("weather_sound_cond", 0);
    			 }
    			 if (profileValues.containsKey("weather_cond") == false) {
    				 profileValues.put("weather_cond", 0);
    			 }
    			 if (profileValues.containsKey("zodiac_enabled") == false) {
    				 profileValues.put("zodiac_enabled", 0);
    			 }
    			 if (profileValues.containsKey("zodiac_language") == false) {
    				 profileValues.put("zodiac_language", 0);
    			 }
    			 if (profileValues.containsKey("ringtone_enabled") == false) {
    				 profileValues.put("ringtone_enabled", 0);
    			 }
    			 if (profileValues.containsKey("kamasutra_enabled") == false) {
    				 profileValues.put("kamasutra_enabled", 0);
    			 }
    			 if (profileValues.containsKey("proverbi_enabled") == false) {
    				 profileValues.put("proverbi_enabled", 0);
    			 }
    			 if (profileValues.containsKey("vocal_snooze_enabled") == false) {
    				 profileValues.put("vocal_snooze_enabled", 0);
    			 }
    			 if (profileValues.containsKey("vocal_stop_enabled") == false) {
    				 profileValues.put("vocal_stop_enabled", 0);
    			 }
    			 if (profileValues.containsKey("biscotto_enabled") == false) {
    				 profileValues.put("biscotto_enabled", 0);
    			 }
    			 if (profileValues.containsKey("feedrss_cond") == false) {
    				 profileValues.put("feedrss_cond", 0);
    			 }
    			 if (profileValues.containsKey("presveglia_enabled") == false) {
    				 profileValues.put("presveglia_enabled", 0);
    			 }
    			 if (profileValues.containsKey("presveglia_vibration") == false) {
    				 profileValues.put("presveglia_vibration", 0);
    			 }
    			 // The presveglia defaults are constants stored as they are given, including the
    			 // float 0.3 for presveglia_volume and the file name for presveglia_suoneria.
    			 if (profileValues.containsKey("presveglia_tempo") == false) {
    				 profileValues.put("presveglia_tempo", -30);
    			 }
    			 if (profileValues.containsKey("presveglia_dissolvenza") == false) {
    				 profileValues.put("presveglia_dissolvenza", 5);
    			 }
    			 if (profileValues.containsKey("presveglia_volume") == false) {
    				 profileValues.put("presveglia_volume", (float) 0.3);
    			 }
    			 if (profileValues.containsKey("presveglia_suoneria_enabled") == false) {
    				 profileValues.put("presveglia_suoneria_enabled", 0);
    			 }
    			 if (profileValues.containsKey("presveglia_suoneria") == false) {
    				 profileValues.put("presveglia_suoneria", "prealarm.ogg");
    			 }
    			 if (profileValues.containsKey("tts_enabled") == false) {
    				 profileValues.put("tts_enabled", 0);
    			 }
    			 
    			 // All four weather tones default to the same text, "default ring".
    			 if (profileValues.containsKey("sunTone") == false) {
    				 profileValues.put("sunTone", "default ring");
    			 }
    			 if (profileValues.containsKey("rainTone") == false) {
    				 profileValues.put("rainTone", "default ring");
    			 }
    			 if (profileValues.containsKey("cloudyTone") == false) {
    				 profileValues.put("cloudyTone", "default ring");
    			 }
    			 if (profileValues.containsKey("snowTone") == false) {
    				 profileValues.put("snowTone", "default ring");
    			 }
    			 if (profileValues.containsKey("net_required") == false) {
    				 profileValues.put("net_required", 0);
    			 }
    			 // now_language defaults from the device locale: a language code of "it" gives 0,
    			 // and any other, for example "en", gives 1. If reading the locale throws, the
    			 // error is reported and 0 is kept.
    			 if (profileValues.containsKey("now_language") == false) {
   				  int position = 0;
   				  try {
   				   position = Locale.getDefault().getLanguage().equals("it") ? 0:1;
   				  } catch (Exception e) {
			    	    CrashReporter.logException(e);
   				  }
   				 profileValues.put("now_language", position);
   			}
    			 
    			 
    			 
    			 try {
    				 // An insert error is caught here, so it surfaces as the SQLException below
    				 // instead of the raw exception. The numbers 1, 2 and 3 in the messages tell
    				 // the three profile failure points apart.
    				 id = db.insert("profiles", null, profileValues);
				} catch (Exception e) {
					AppUtils.logError("WAD-Provider", "eccezzione", e);

                    CrashReporter.logException(e);
				}
    			 
    			 if(id <= 0){
    				 throw new SQLException("1 Failed to insert row into " + uri);
    			 }
			 }
			 else{
				 throw new SQLException("2 Failed to insert row into " + uri);
			 }	 
			 contentUri = ProfileContract.CONTENT_URI;
			 break;
		 
		 case REPETITION_DIR:
			 // Repetitions and skins are inserted as given, with no required columns checked and
			 // no defaults added.
			 if(values != null){
    			 // extract ContentValues
    			 ContentValues repetitionValues = new ContentValues(values);
    			 
    			 // insert into database
    			 id = db.insert("repetitions", null, repetitionValues);
    			 if(id <= 0){
    				 throw new SQLException("Failed to insert row into " + uri);
    			 }
			 }
			 else{
				 throw new SQLException("Failed: no value specified");
			 }	 
			 contentUri = RepetitionContract.CONTENT_URI;
			 break;
			 
		 case SKIN_DIR:
			 if(values != null){
    			 // extract ContentValues
    			 ContentValues skinValues = new ContentValues(values);
    			 
    			 // insert into database
    			 id = db.insert("skins", null, skinValues);
    			 if(id <= 0){
    				 throw new SQLException("Failed to insert row into " + uri);
    			 }
			 }
			 else{
				 throw new SQLException("Failed: no value specified");
			 }	 
			 contentUri = SkinContract.CONTENT_URI;
			 break;
			 
		 default:
			 throw new IllegalArgumentException("Unknown URI " + uri);  
		}
		
		Uri returnedUri = null;
		// For a new alarm with row id 12 this yields AlarmTable.CONTENT_URI followed by /12.
		// Observers of that item URI are notified, and so are cursors opened on the table URI by
		// query, since they watch descendants.
		returnedUri = ContentUris.withAppendedId(contentUri, id);
		getContext().getContentResolver().notifyChange(returnedUri, null);

		return returnedUri;
	}	
}

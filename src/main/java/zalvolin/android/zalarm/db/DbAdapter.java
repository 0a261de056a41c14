/*
 * Keeps a single SQLite database and its helper in static fields shared by every DbAdapter
 * instance, together with the context the helper reads resource names from. A caller constructs an
 * adapter, which stores that context, then calls open. On first run, open lets the helper create
 * an empty file, closes it, overwrites it with the prebuilt copy from assets and reopens it
 * writable. Reopening makes SQLiteOpenHelper compare the stored version with the resource version
 * and call migrate through onUpgrade. migrate moves older schemas forward by rebuilding or
 * altering the alarms and profiles tables.
 */
package zalvolin.android.zalarm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.PreferencesHelper;

public class DbAdapter {

    /**
     * Set by open and shared by all instances; null until an open reaches getWritableDatabase.
     */
    private static SQLiteDatabase database;
    private static DatabaseHelper dbHelper;
    /**
     * Package-visible so DatabaseHelper can read db_name and db_version; each new DbAdapter
     * replaces it, and addAlarmsWeatherCity also reads it.
     */
    static Context mContext;

    /**
     * Only stores the context; nothing is opened until open is called.
     */
    public DbAdapter(Context context) {
        DbAdapter.mContext = context;
    }

    /**
     * Returns what the last open left, or null before any open.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Each call builds a new helper in place of the static one. It returns this even after a
     * caught exception, so a chained getDatabase may return null or the database left by an
     * earlier call.
     */
    public DbAdapter open() {
        try {
            dbHelper = new DatabaseHelper(mContext, this);

            // If the database does not exist, copy it from the assets.
            boolean mDatabaseExists = dbHelper.databaseExists();
            if (!mDatabaseExists) {
                // Try to copy database file
                database = dbHelper.getWritableDatabase();
                // The first getWritableDatabase creates the file and runs the empty onCreate;
                // closing it means the next call opens the copied file instead of reusing the
                // connection to the empty one.
                database.close();
                dbHelper.copyDatabaseFromAssets();
            }

            // Opens the copied or existing file; if its stored version is below db_version,
            // onUpgrade runs migrate, and a RuntimeException from there lands in the catch below.
            database = dbHelper.getWritableDatabase();

        } catch (Exception e) {
            // Errors are logged and reported but not rethrown, so the static fields keep whatever
            // was assigned before the failure.
            AppUtils.logError("WAD-DbAdapter", "eccezzione", e);

            CrashReporter.logException(e);
        }
        return this;
    }

    /**
     * Each old version runs every step up to the target in order, e.g. 2 to 5 runs the profiles
     * rebuild, then the weather_gps column, then the weather_city column. A pair not listed,
     * including a downgrade or a start beyond 4, changes nothing. Errors are reported and
     * rethrown, so the upgrade fails and the new version is not stored.
     */
    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only old versions 1 to 4 have cases, and each case spells out its whole chain per
            // target, so a new version needs a branch in every case.
            switch (oldVersion) {
                // Version 1 also needs the alarms rebuild, e.g. 1 to 3 runs the alarms rebuild and
                // then the profiles rebuild.
                case 1:
                    if (newVersion == 2) {
                        rebuildAlarms(db);
                    } else if (newVersion == 3) {
                        rebuildAlarms(db);
                        rebuildProfiles(db);
                    } else if (newVersion == 4) {
                        rebuildAlarms(db);
                        rebuildProfiles(db);
                        addProfilesWeatherGps(db);
                    } else if (newVersion == 5) {
                        rebuildAlarms(db);
                        rebuildProfiles(db);
                        addProfilesWeatherGps(db);
                        addAlarmsWeatherCity(db);
                    }
                    break;
                case 2:
                    if (newVersion == 3) {
                        rebuildProfiles(db);
                    } else if (newVersion == 4) {
                        rebuildProfiles(db);
                        addProfilesWeatherGps(db);
                    } else if (newVersion == 5) {
                        rebuildProfiles(db);
                        addProfilesWeatherGps(db);
                        addAlarmsWeatherCity(db);
                    }
                    break;
                case 3:
                    if (newVersion == 4)
                        addProfilesWeatherGps(db);
                    else if (newVersion == 5) {
                        addProfilesWeatherGps(db);
                        addAlarmsWeatherCity(db);
                    }
                    break;
                case 4:
                    if (newVersion == 5) {
                        addAlarmsWeatherCity(db);
                    }
                    break;
            }
        } catch (Exception e) {
            AppUtils.logError("WAD-DbAdapter", "eccezzione", e);

            CrashReporter.logException(e);
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so this throw rolls back every
            // step already done in this pass.
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the type_new and date_new columns to alarms: rows are copied into a temporary table,
     * alarms is dropped and recreated with the two columns in front, and the rows are copied back.
     */
    private static void rebuildAlarms(SQLiteDatabase db) {
        String temp = "TEMP_TABLE";
        String query11 = "CREATE TEMPORARY TABLE " + temp + "(posticipa TEXT, vibration NUMERIC, volume NUMERIC, weather_image_url TEXT, _id INTEGER PRIMARY KEY, active NUMERIC, label TEXT, text TEXT, date BIGINT, tone TEXT, tone_default TEXT, snooze NUMERIC, weather_condition TEXT, temperature NUMERIC, blob TEXT, id_repetition NUMERIC, id_profile NUMERIC);";
        // A TEMPORARY table lives only on this connection and is dropped again at the end.
        db.execSQL(query11);

        // Columns are selected by name in the temporary table's declared order, so the insert
        // without a column list lines up; any alarms column not named here is lost with the drop.
        String query12 = "INSERT INTO " + temp + " SELECT posticipa, vibration, volume, weather_image_url, _id, active, label, text, date, tone, tone_default, snooze, weather_condition, temperature, blob, id_repetition, id_profile from alarms;";
        db.execSQL(query12);

        String query13 = "DROP TABLE alarms;";
        db.execSQL(query13);

        String query14 = "CREATE TABLE alarms (type_new TEXT, date_new TEXT, posticipa TEXT, vibration NUMERIC, volume NUMERIC, weather_image_url TEXT, _id INTEGER PRIMARY KEY, active NUMERIC, label TEXT, text TEXT, date BIGINT, tone TEXT, tone_default TEXT, snooze NUMERIC, weather_condition TEXT, temperature NUMERIC, blob TEXT, id_repetition NUMERIC, id_profile NUMERIC);";
        db.execSQL(query14);

        // date_new starts as a copy of date and type_new as an empty string; the other columns
        // keep their values, including _id.
        String query15 = "INSERT INTO alarms(posticipa, vibration, volume, weather_image_url, _id, active, label, text, date, date_new, type_new, tone, tone_default, snooze, weather_condition, temperature, blob, id_repetition, id_profile) SELECT posticipa, vibration, volume, weather_image_url, _id, active, label, text, date, date, '', tone, tone_default, snooze, weather_condition, temperature, blob, id_repetition, id_profile FROM " + temp + ";";
        db.execSQL(query15);

        String query16 = "DROP TABLE " + temp + ";";
        db.execSQL(query16);
    }

    /**
     * Same copy, drop and recreate pattern as the alarms rebuild, adding now_language;
     * PROFILES_TEMP is a regular table, so if a step fails it is rolled back with the failed
     * upgrade.
     */
    private static void rebuildProfiles(SQLiteDatabase db) {
        // Declares the current profiles columns in the same order as the select below, so the
        // positional insert lines up.
        String query17 = "CREATE TABLE PROFILES_TEMP (tts_pause_music NUMERIC, tts_volume NUMERIC, shake_number NUMERIC, shake_func NUMERIC, shake_enabled NUMERIC, zodiac_language NUMERIC, vocal_stop_testo TEXT, vocal_snooze_testo TEXT, vocal_stop_enabled NUMERIC, vocal_snooze_enabled NUMERIC, post_it_blob TEXT, postit_enabled NUMERIC, tts_list TEXT, tts_enabled NUMERIC, presveglia_vibration NUMERIC, skin NUMERIC, super_sveglia_tone TEXT, super_sveglia_tempo NUMERIC, super_sveglia_enabled NUMERIC, snooze_stop_temp NUMERIC, snooze_stop_max NUMERIC, musica_sveglia_graduale_tempo NUMERIC, musica_sveglia_graduale_enabled NUMERIC, chiusura_sveglia NUMERIC, feedrss_select TEXT, feedrss_history TEXT, feedrss_cond NUMERIC, weather_cond NUMERIC, presveglia_suoneria TEXT, presveglia_suoneria_enabled NUMERIC, presveglia_dissolvenza NUMERIC, presveglia_volume TEXT, presveglia_tempo NUMERIC, presveglia_enabled NUMERIC, biscotto_enabled NUMERIC, proverbi_enabled NUMERIC, kamasutra_enabled NUMERIC, ringtone_list_artist TEXT, ringtone_enabled NUMERIC, net_required NUMERIC, _id INTEGER PRIMARY KEY, label TEXT, blob TEXT, sunTone TEXT, rainTone TEXT, snowTone TEXT, cloudyTone TEXT, zodiac_enabled NUMERIC, zodiac TEXT, weather_enabled NUMERIC, weather_sound_cond NUMERIC, city TEXT, cityCode TEXT);";
        db.execSQL(query17);

        String query18 = "INSERT INTO PROFILES_TEMP SELECT tts_pause_music, tts_volume, shake_number, shake_func, shake_enabled, zodiac_language, vocal_stop_testo, vocal_snooze_testo, vocal_stop_enabled, vocal_snooze_enabled, post_it_blob, postit_enabled, tts_list, tts_enabled, presveglia_vibration, skin, super_sveglia_tone, super_sveglia_tempo, super_sveglia_enabled, snooze_stop_temp, snooze_stop_max, musica_sveglia_graduale_tempo, musica_sveglia_graduale_enabled, chiusura_sveglia, feedrss_select, feedrss_history, feedrss_cond, weather_cond, presveglia_suoneria, presveglia_suoneria_enabled, presveglia_dissolvenza, presveglia_volume, presveglia_tempo, presveglia_enabled, biscotto_enabled, proverbi_enabled, kamasutra_enabled, ringtone_list_artist, ringtone_enabled, net_required, _id, label, blob, sunTone, rainTone, snowTone, cloudyTone, zodiac_enabled, zodiac, weather_enabled, weather_sound_cond, city, cityCode from profiles;";
        db.execSQL(query18);

        String query19 = "DROP TABLE profiles;";
        db.execSQL(query19);

        // now_language goes first, before the copied columns; the insert below names every column,
        // so order does not matter there.
        String query20 = "CREATE TABLE profiles (now_language NUMERIC, tts_pause_music NUMERIC, tts_volume NUMERIC, shake_number NUMERIC, shake_func NUMERIC, shake_enabled NUMERIC, zodiac_language NUMERIC, vocal_stop_testo TEXT, vocal_snooze_testo TEXT, vocal_stop_enabled NUMERIC, vocal_snooze_enabled NUMERIC, post_it_blob TEXT, postit_enabled NUMERIC, tts_list TEXT, tts_enabled NUMERIC, presveglia_vibration NUMERIC, skin NUMERIC, super_sveglia_tone TEXT, super_sveglia_tempo NUMERIC, super_sveglia_enabled NUMERIC, snooze_stop_temp NUMERIC, snooze_stop_max NUMERIC, musica_sveglia_graduale_tempo NUMERIC, musica_sveglia_graduale_enabled NUMERIC, chiusura_sveglia NUMERIC, feedrss_select TEXT, feedrss_history TEXT, feedrss_cond NUMERIC, weather_cond NUMERIC, presveglia_suoneria TEXT, presveglia_suoneria_enabled NUMERIC, presveglia_dissolvenza NUMERIC, presveglia_volume TEXT, presveglia_tempo NUMERIC, presveglia_enabled NUMERIC, biscotto_enabled NUMERIC, proverbi_enabled NUMERIC, kamasutra_enabled NUMERIC, ringtone_list_artist TEXT, ringtone_enabled NUMERIC, net_required NUMERIC, _id INTEGER PRIMARY KEY, label TEXT, blob TEXT, sunTone TEXT, rainTone TEXT, snowTone TEXT, cloudyTone TEXT, zodiac_enabled NUMERIC, zodiac TEXT, weather_enabled NUMERIC, weather_sound_cond NUMERIC, city TEXT, cityCode TEXT);";
        db.execSQL(query20);

        // 0 for Italian, 1 for any other language
        int language = 0;
        // If the locale lookup throws, the error is reported and language stays 0.
        try {
            // For example, a default locale of en gives 1 and it gives 0.
            if (!Locale.getDefault().getLanguage().equals("it"))
                language = 1;
        } catch(Exception e){
            CrashReporter.logException(e);
        }

        // language is spliced in as the quoted literal '0' or '1'; with NUMERIC affinity SQLite
        // stores it as an integer. Every existing row gets the same value.
        String query21 = "INSERT INTO profiles(now_language, tts_pause_music, tts_volume, shake_number, shake_func, shake_enabled, zodiac_language, vocal_stop_testo, vocal_snooze_testo, vocal_stop_enabled, vocal_snooze_enabled, post_it_blob, postit_enabled, tts_list, tts_enabled, presveglia_vibration, skin, super_sveglia_tone, super_sveglia_tempo, super_sveglia_enabled, snooze_stop_temp, snooze_stop_max, musica_sveglia_graduale_tempo, musica_sveglia_graduale_enabled, chiusura_sveglia, feedrss_select, feedrss_history, feedrss_cond, weather_cond, presveglia_suoneria, presveglia_suoneria_enabled, presveglia_dissolvenza, presveglia_volume, presveglia_tempo, presveglia_enabled, biscotto_enabled, proverbi_enabled, kamasutra_enabled, ringtone_list_artist, ringtone_enabled, net_required, _id, label, blob, sunTone, rainTone, snowTone, cloudyTone, zodiac_enabled, zodiac, weather_enabled, weather_sound_cond, city, cityCode) SELECT '" + language + "', tts_pause_music, tts_volume, shake_number, shake_func, shake_enabled, zodiac_language, vocal_stop_testo, vocal_snooze_testo, vocal_stop_enabled, vocal_snooze_enabled, post_it_blob, postit_enabled, tts_list, tts_enabled, presveglia_vibration, skin, super_sveglia_tone, super_sveglia_tempo, super_sveglia_enabled, snooze_stop_temp, snooze_stop_max, musica_sveglia_graduale_tempo, musica_sveglia_graduale_enabled, chiusura_sveglia, feedrss_select, feedrss_history, feedrss_cond, weather_cond, presveglia_suoneria, presveglia_suoneria_enabled, presveglia_dissolvenza, presveglia_volume, presveglia_tempo, presveglia_enabled, biscotto_enabled, proverbi_enabled, kamasutra_enabled, ringtone_list_artist, ringtone_enabled, net_required, _id, label, blob, sunTone, rainTone, snowTone, cloudyTone, zodiac_enabled, zodiac, weather_enabled, weather_sound_cond, city, cityCode FROM PROFILES_TEMP;";
        db.execSQL(query21);

        String query22 = "DROP TABLE PROFILES_TEMP;";
        db.execSQL(query22);
    }

    /**
     * Not guarded, so running it on a table that already has weather_gps throws and the exception
     * reaches migrate's handler, which fails the upgrade.
     */
    private static void addProfilesWeatherGps(SQLiteDatabase db){
        // Existing rows get NULL in the new column.
        String query23 = "ALTER TABLE `profiles` ADD COLUMN `weather_gps` NUMERIC;";
        db.execSQL(query23);
    }

    /**
     * Unlike the weather_gps step, both parts here catch and only report their errors, so a
     * failing ALTER, for example when weather_city already exists, does not fail the upgrade.
     */
    private static void addAlarmsWeatherCity(SQLiteDatabase db){
        try {
            String query24 = "ALTER TABLE `alarms` ADD COLUMN `weather_city` TEXT;";
            db.execSQL(query24);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        try {
            // Uses the static context set by the last DbAdapter constructor and commits false for
            // the zzzalarmStartFromList key.
            PreferencesHelper prefs = PreferencesHelper.getInstance(mContext);
            prefs.putValueCommit("zzzalarmStartFromList", false, true);
        } catch(Exception e){
            CrashReporter.logException(e);
        }
    }
}

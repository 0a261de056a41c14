/*
 * Defines the profile table's contract: its content URI, the text name of each column, the
 * projection that fixes column order in query results, and a helper that copies one cursor row
 * into ContentValues. Constant names and column text often differ, as with
 * COLUMN_CITAZIONI_ENABLED, whose column is biscotto_enabled, and only the text reaches the
 * database. Two constants share one column name, so PROJECTION has 55 entries covering 54 columns.
 * toContentValues looks columns up by name, so it does not depend on PROJECTION order, and it puts
 * each of the 54 columns exactly once.
 */
package zalvolin.android.zalarm.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class ProfileContract {
    /**
     * A ContentResolver sends calls on this URI to the provider registered for its authority, with
     * profiles as the path.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://zalvolin.android.zalarm.provider/profiles");

    /**
     * The _id name is the key that Android's CursorAdapter requires. toContentValues reads it as
     * an int.
     */
    public static final String COLUMN_ID_PROFILO = "_id";
    public static final String COLUMN_LABEL_PROFILO = "label";
    public static final String COLUMN_SUN_TONE = "sunTone";
    public static final String COLUMN_RAIN_TONE = "rainTone";
    public static final String COLUMN_SNOW_TONE = "snowTone";
    public static final String COLUMN_CLOUDY_TONE = "cloudyTone";
    public static final String COLUMN_ZODIAC = "zodiac";
    /**
     * Declared before COLUMN_ZODIAC_ENABLED but placed after it in PROJECTION, at index 8, so
     * declaration order and cursor order differ.
     */
    public static final String COLUMN_ZODIAC_LANGUAGE = "zodiac_language";
    public static final String COLUMN_ZODIAC_ENABLED = "zodiac_enabled";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_CITY_CODE = "cityCode";
    /**
     * The column is named blob, but toContentValues copies it with getString, so the copy holds it
     * as text.
     */
    public static final String COLUMN_BLOB_IMAGE = "blob";
    public static final String COLUMN_WEATHER_ENABLED = "weather_enabled";
    /**
     * Has the same column text as COLUMN_WEATHER_IDTONE, so both constants name one column.
     * PROJECTION lists that column twice, at 13 and 14, and ContentValues keyed by either one hits
     * the same entry.
     */
    public static final String COLUMN_WEATHER_IDTONE_COND = "weather_sound_cond";
    public static final String COLUMN_WEATHER_IDTONE = "weather_sound_cond";
    public static final String COLUMN_WEATHER_COND = "weather_cond";
    /**
     * Together with _id, one of only two columns that toContentValues reads with getInt.
     */
    public static final String COLUMN_WEATHER_GPS = "weather_gps";
    public static final String COLUMN_RINGTONE_ENABLED = "ringtone_enabled";
    public static final String COLUMN_RINGTONE_ARTIST = "ringtone_list_artist";
    public static final String COLUMN_DIDASCALIE_ENABLED = "kamasutra_enabled";
    public static final String COLUMN_PROVERBI_ENABLED = "proverbi_enabled";
    public static final String COLUMN_CITAZIONI_ENABLED = "biscotto_enabled";
    public static final String COLUMN_CITAZIONI_LANGUAGE = "now_language";
    public static final String COLUMN_SONG_ENABLED = "presveglia_enabled";
    public static final String COLUMN_SONG_VOLUME = "presveglia_volume";
    public static final String COLUMN_SONG_TEMPO = "presveglia_tempo";
    public static final String COLUMN_SONG_DISSOLVENZA = "presveglia_dissolvenza";
    public static final String COLUMN_SONG_RINGTONE_ENABLED = "presveglia_suoneria_enabled";
    public static final String COLUMN_SONG_RINGTONE = "presveglia_suoneria";
    public static final String COLUMN_SONG_VIBRATION_ENABLED = "presveglia_vibration";
    public static final String COLUMN_FEED_ENABLED = "feedrss_cond";
    public static final String COLUMN_FEED_DIMENSIONESTO = "feedrss_history";
    public static final String COLUMN_FEED_URI = "feedrss_select";
    public static final String COLUMN_CHIUSURA = "chiusura_sveglia";
    public static final String COLUMN_PROGRESSIVO = "musica_sveglia_graduale_enabled";
    public static final String COLUMN_PROGRESSIVO_TEMPO = "musica_sveglia_graduale_tempo";
    public static final String COLUMN_SNOOZESTOP = "snooze_stop_max";
    public static final String COLUMN_TTS_ENABLED = "tts_enabled";
    public static final String COLUMN_TTS_LIST = "tts_list";
    public static final String COLUMN_TTS_VOLUME = "tts_volume";
    public static final String COLUMN_TTS_MUSIC = "tts_pause_music";
    public static final String COLUMN_POST_IT_ENABLED = "postit_enabled";
    public static final String COLUMN_POST_IT_BLOB = "post_it_blob";
    public static final String COLUMN_VOCALSNOOZE_ENABLED = "vocal_snooze_enabled";
    public static final String COLUMN_POST_VOCAL_STOP_ENABLED = "vocal_stop_enabled";
    public static final String COLUMN_VOCAL_STOP_TESTO = "vocal_stop_testo";
    public static final String COLUMN_VOCAL_SNOOZE_TESTO = "vocal_snooze_testo";
    public static final String COLUMN_SUPERSVEGLIA_ENABLED = "super_sveglia_enabled";
    public static final String COLUMN_SUPERSVEGLIA_TEMPO = "super_sveglia_tempo";
    public static final String COLUMN_SUPERSVEGLIA_TONE = "super_sveglia_tone";
    public static final String COLUMN_SKIN = "skin";
    /**
     * Sits at index 51 in PROJECTION, but toContentValues copies it right after the weather sound
     * column. Put order has no effect, since ContentValues is keyed by name.
     */
    public static final String COLUMN_NET_REQUIRED = "net_required";
    public static final String COLUMN_SHAKE_ENABLED = "shake_enabled";
    public static final String COLUMN_LEVELS = "shake_number";
    public static final String COLUMN_SHAKEFUNC = "shake_func";

    /**
     * The trailing comments give each column's index in a cursor returned for a query with this
     * array. Inserting or reordering entries shifts every later index.
     */
    public static final String[] PROJECTION = {
            COLUMN_ID_PROFILO, // 0
            COLUMN_LABEL_PROFILO, // 1
            COLUMN_SUN_TONE, // 2
            COLUMN_RAIN_TONE, // 3
            COLUMN_SNOW_TONE, // 4
            COLUMN_CLOUDY_TONE, // 5
            COLUMN_ZODIAC, // 6
            COLUMN_ZODIAC_ENABLED, // 7
            COLUMN_ZODIAC_LANGUAGE, // 8
            COLUMN_CITY, // 9
            COLUMN_CITY_CODE, // 10
            COLUMN_BLOB_IMAGE, // 11
            COLUMN_WEATHER_ENABLED, // 12
            COLUMN_WEATHER_IDTONE_COND, // 13
            COLUMN_WEATHER_IDTONE, // 14
            COLUMN_WEATHER_COND, // 15
            COLUMN_WEATHER_GPS, // 16
            COLUMN_RINGTONE_ENABLED, // 17
            COLUMN_RINGTONE_ARTIST, // 18
            COLUMN_DIDASCALIE_ENABLED, // 19
            COLUMN_PROVERBI_ENABLED, // 20
            COLUMN_CITAZIONI_ENABLED, // 21
            COLUMN_CITAZIONI_LANGUAGE, // 22
            COLUMN_SONG_ENABLED, // 23
            COLUMN_SONG_VOLUME, // 24
            COLUMN_SONG_TEMPO, // 25
            COLUMN_SONG_DISSOLVENZA, // 26
            COLUMN_SONG_RINGTONE_ENABLED, // 27
            COLUMN_SONG_RINGTONE, // 28
            COLUMN_SONG_VIBRATION_ENABLED, // 29
            COLUMN_FEED_ENABLED, // 30
            COLUMN_FEED_DIMENSIONESTO, // 31
            COLUMN_FEED_URI, // 32
            COLUMN_CHIUSURA, // 33
            COLUMN_PROGRESSIVO, // 34
            COLUMN_PROGRESSIVO_TEMPO, // 35
            COLUMN_SNOOZESTOP, // 36
            COLUMN_TTS_ENABLED, // 37
            COLUMN_TTS_LIST, // 38
            COLUMN_TTS_VOLUME, // 39
            COLUMN_TTS_MUSIC, // 40
            COLUMN_POST_IT_ENABLED, // 41
            COLUMN_POST_IT_BLOB, // 42
            COLUMN_VOCALSNOOZE_ENABLED, // 43
            COLUMN_POST_VOCAL_STOP_ENABLED, // 44
            COLUMN_VOCAL_STOP_TESTO, // 45
            COLUMN_VOCAL_SNOOZE_TESTO, // 46
            COLUMN_SUPERSVEGLIA_ENABLED, // 47
            COLUMN_SUPERSVEGLIA_TEMPO, // 48
            COLUMN_SUPERSVEGLIA_TONE, // 49
            COLUMN_SKIN,  // 50
            COLUMN_NET_REQUIRED,  // 51
            COLUMN_SHAKE_ENABLED,  // 52
            COLUMN_LEVELS, // 53
            COLUMN_SHAKEFUNC // 54

    };

    /**
     * The cursor must already be on a row and must contain every column read here, since
     * getColumnIndex gives -1 for an absent column. Only _id and weather_gps are read as int.
     * Every other column goes through getString, so numeric values arrive as text.
     */
    public static ContentValues toContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_ID_PROFILO, cursor.getInt(cursor.getColumnIndex(COLUMN_ID_PROFILO)));
        // getString returns null for a NULL column, and that null is stored under the key.
        contentValues.put(COLUMN_LABEL_PROFILO, cursor.getString(cursor.getColumnIndex(COLUMN_LABEL_PROFILO)));
        contentValues.put(COLUMN_SUN_TONE, cursor.getString(cursor.getColumnIndex(COLUMN_SUN_TONE)));
        contentValues.put(COLUMN_RAIN_TONE, cursor.getString(cursor.getColumnIndex(COLUMN_RAIN_TONE)));
        contentValues.put(COLUMN_SNOW_TONE, cursor.getString(cursor.getColumnIndex(COLUMN_SNOW_TONE)));
        contentValues.put(COLUMN_CLOUDY_TONE, cursor.getString(cursor.getColumnIndex(COLUMN_CLOUDY_TONE)));
        contentValues.put(COLUMN_ZODIAC, cursor.getString(cursor.getColumnIndex(COLUMN_ZODIAC)));
        contentValues.put(COLUMN_ZODIAC_LANGUAGE, cursor.getString(cursor.getColumnIndex(COLUMN_ZODIAC_LANGUAGE)));
        contentValues.put(COLUMN_ZODIAC_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_ZODIAC_ENABLED)));
        contentValues.put(COLUMN_CITY, cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
        contentValues.put(COLUMN_CITY_CODE, cursor.getString(cursor.getColumnIndex(COLUMN_CITY_CODE)));
        contentValues.put(COLUMN_BLOB_IMAGE, cursor.getString(cursor.getColumnIndex(COLUMN_BLOB_IMAGE)));
        contentValues.put(COLUMN_WEATHER_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_WEATHER_ENABLED)));
        contentValues.put(COLUMN_WEATHER_IDTONE_COND, cursor.getString(cursor.getColumnIndex(COLUMN_WEATHER_IDTONE_COND)));
        // Copied here among the weather keys rather than at its projection position, which is
        // harmless for a keyed ContentValues.
        contentValues.put(COLUMN_NET_REQUIRED, cursor.getString(cursor.getColumnIndex(COLUMN_NET_REQUIRED)));
        contentValues.put(COLUMN_WEATHER_COND, cursor.getString(cursor.getColumnIndex(COLUMN_WEATHER_COND)));
        // Read as int, so the value stored under this key is an Integer, unlike the string-copied
        // flags around it.
        contentValues.put(COLUMN_WEATHER_GPS, cursor.getInt(cursor.getColumnIndex(COLUMN_WEATHER_GPS)));
        contentValues.put(COLUMN_RINGTONE_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_RINGTONE_ENABLED)));
        contentValues.put(COLUMN_RINGTONE_ARTIST, cursor.getString(cursor.getColumnIndex(COLUMN_RINGTONE_ARTIST)));
        contentValues.put(COLUMN_DIDASCALIE_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_DIDASCALIE_ENABLED)));
        contentValues.put(COLUMN_PROVERBI_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_PROVERBI_ENABLED)));
        contentValues.put(COLUMN_CITAZIONI_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_CITAZIONI_ENABLED)));
        contentValues.put(COLUMN_CITAZIONI_LANGUAGE, cursor.getString(cursor.getColumnIndex(COLUMN_CITAZIONI_LANGUAGE)));
        contentValues.put(COLUMN_SONG_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_SONG_ENABLED)));
        contentValues.put(COLUMN_SONG_DISSOLVENZA, cursor.getString(cursor.getColumnIndex(COLUMN_SONG_DISSOLVENZA)));
        contentValues.put(COLUMN_SONG_TEMPO, cursor.getString(cursor.getColumnIndex(COLUMN_SONG_TEMPO)));
        contentValues.put(COLUMN_SONG_VOLUME, cursor.getString(cursor.getColumnIndex(COLUMN_SONG_VOLUME)));
        contentValues.put(COLUMN_SONG_RINGTONE_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_SONG_RINGTONE_ENABLED)));
        contentValues.put(COLUMN_SONG_RINGTONE, cursor.getString(cursor.getColumnIndex(COLUMN_SONG_RINGTONE)));
        contentValues.put(COLUMN_SONG_VIBRATION_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_SONG_VIBRATION_ENABLED)));
        contentValues.put(COLUMN_FEED_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_FEED_ENABLED)));
        contentValues.put(COLUMN_FEED_DIMENSIONESTO, cursor.getString(cursor.getColumnIndex(COLUMN_FEED_DIMENSIONESTO)));
        contentValues.put(COLUMN_FEED_URI, cursor.getString(cursor.getColumnIndex(COLUMN_FEED_URI)));
        contentValues.put(COLUMN_CHIUSURA, cursor.getString(cursor.getColumnIndex(COLUMN_CHIUSURA)));
        contentValues.put(COLUMN_TTS_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_TTS_ENABLED)));
        contentValues.put(COLUMN_TTS_LIST, cursor.getString(cursor.getColumnIndex(COLUMN_TTS_LIST)));
        contentValues.put(COLUMN_TTS_VOLUME, cursor.getString(cursor.getColumnIndex(COLUMN_TTS_VOLUME)));
        contentValues.put(COLUMN_TTS_MUSIC, cursor.getString(cursor.getColumnIndex(COLUMN_TTS_MUSIC)));
        contentValues.put(COLUMN_POST_IT_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_POST_IT_ENABLED)));
        contentValues.put(COLUMN_VOCALSNOOZE_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_VOCALSNOOZE_ENABLED)));
        contentValues.put(COLUMN_VOCAL_SNOOZE_TESTO, cursor.getString(cursor.getColumnIndex(COLUMN_VOCAL_SNOOZE_TESTO)));
        contentValues.put(COLUMN_VOCAL_STOP_TESTO, cursor.getString(cursor.getColumnIndex(COLUMN_VOCAL_STOP_TESTO)));
        contentValues.put(COLUMN_POST_VOCAL_STOP_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_POST_VOCAL_STOP_ENABLED)));
        contentValues.put(COLUMN_POST_IT_BLOB, cursor.getString(cursor.getColumnIndex(COLUMN_POST_IT_BLOB)));
        contentValues.put(COLUMN_PROGRESSIVO, cursor.getString(cursor.getColumnIndex(COLUMN_PROGRESSIVO)));
        contentValues.put(COLUMN_PROGRESSIVO_TEMPO, cursor.getString(cursor.getColumnIndex(COLUMN_PROGRESSIVO_TEMPO)));
        contentValues.put(COLUMN_SNOOZESTOP, cursor.getString(cursor.getColumnIndex(COLUMN_SNOOZESTOP)));
        contentValues.put(COLUMN_SUPERSVEGLIA_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_SUPERSVEGLIA_ENABLED)));
        contentValues.put(COLUMN_SUPERSVEGLIA_TEMPO, cursor.getString(cursor.getColumnIndex(COLUMN_SUPERSVEGLIA_TEMPO)));
        contentValues.put(COLUMN_SUPERSVEGLIA_TONE, cursor.getString(cursor.getColumnIndex(COLUMN_SUPERSVEGLIA_TONE)));
        contentValues.put(COLUMN_SKIN, cursor.getString(cursor.getColumnIndex(COLUMN_SKIN)));
        contentValues.put(COLUMN_SHAKE_ENABLED, cursor.getString(cursor.getColumnIndex(COLUMN_SHAKE_ENABLED)));
        contentValues.put(COLUMN_LEVELS, cursor.getString(cursor.getColumnIndex(COLUMN_LEVELS)));
        // Last column copied. A column added to PROJECTION needs a matching put here, or the copy
        // will lack it.
        contentValues.put(COLUMN_SHAKEFUNC, cursor.getString(cursor.getColumnIndex(COLUMN_SHAKEFUNC)));

        return contentValues;
    }

}

/*
 * Exercises the content provider and the database helper. The first test starts the provider,
 * checks the asset copy, then lets a new provider instance upgrade a hand-built version 4 file.
 * The second runs DbAdapter.migrate directly on an in-memory database, from version 1 to 5. The
 * third checks insert rules, column defaults, and that deleting an alarm also deletes its
 * repetition. Every test starts from reset statics.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import zalvolin.android.zalarm.db.DbAdapter;
import zalvolin.android.zalarm.db.Provider;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class ProviderDbTest {

  @Before
  public void fresh() {
    AlarmListTest.resetStatics();
  }

  static ContentResolver cr() {
    return AlarmListTest.app().getContentResolver();
  }

  static String columns(SQLiteDatabase db, String table) {
    // LIMIT 0 returns no rows but still reports the table's column names.
    Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
    // Commas at both ends let a caller match one whole name. For columns label and date_new the
    // result is ",label,date_new,", which contains ",date_new," but not ",date,".
    String names = "," + String.join(",", c.getColumnNames()) + ",";
    c.close();
    return names;
  }

  @Test
  public void assetDatabaseIsCopiedAndAnOlderFileIsUpgradedWhenTheProviderStarts() {
    // Calling getType starts the provider, which creates the file checked next.
    assertEquals("vnd.android.cursor.dir/vnd.zalarm.alarms", cr().getType(AlarmTable.CONTENT_URI));
    File file = AlarmListTest.app().getDatabasePath("zalarm.db");
    assertTrue("copied from assets when the provider starts", file.exists());

    // a version 4 file left by an older release
    file.delete();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
    old.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, label TEXT, date BIGINT)");
    old.execSQL("INSERT INTO alarms (label, date) VALUES ('Old', '06:00:0')");
    // The file is marked as version 4, so the provider meets an older schema.
    old.setVersion(4);
    old.close();
    // A new provider instance is built so the file is opened afresh.
    Provider provider = Robolectric.setupContentProvider(Provider.class, "zalvolin.android.zalarm.provider");
    // Asking for weather_city, a column the version 4 table lacked, shows that the upgrade added
    // it while keeping the old row.
    Cursor c = provider.query(AlarmTable.CONTENT_URI, new String[]{"label", "weather_city"}, null, null, null);
    assertTrue(c.moveToFirst());
    assertEquals("Old", c.getString(0));
    c.close();
    // The upgrade is expected to set zzzalarmStartFromList to false; the default true passed to
    // get would show if it had been left unset.
    assertEquals(false, PreferencesHelper.getInstance(AlarmListTest.app()).get("zzzalarmStartFromList", true));
  }

  @Test
  public void migrateFromVersionOneRebuildsTablesAndKeepsRows() {
    // A null path gives an in-memory database, so no file is touched.
    SQLiteDatabase db = SQLiteDatabase.create(null);
    // These tables mirror the version 1 schema, with no column types apart from _id.
    db.execSQL("CREATE TABLE alarms (posticipa, vibration, volume, weather_image_url, _id INTEGER PRIMARY KEY, active, label, text,"
        + " date, tone, tone_default, snooze, weather_condition, temperature, blob, id_repetition, id_profile)");
    db.execSQL("CREATE TABLE profiles (tts_pause_music, tts_volume, shake_number, shake_func, shake_enabled, zodiac_language,"
        + " vocal_stop_testo, vocal_snooze_testo, vocal_stop_enabled, vocal_snooze_enabled, post_it_blob, postit_enabled, tts_list,"
        + " tts_enabled, presveglia_vibration, skin, super_sveglia_tone, super_sveglia_tempo, super_sveglia_enabled, snooze_stop_temp,"
        + " snooze_stop_max, musica_sveglia_graduale_tempo, musica_sveglia_graduale_enabled, chiusura_sveglia, feedrss_select,"
        + " feedrss_history, feedrss_cond, weather_cond, presveglia_suoneria, presveglia_suoneria_enabled, presveglia_dissolvenza,"
        + " presveglia_volume, presveglia_tempo, presveglia_enabled, biscotto_enabled, proverbi_enabled, kamasutra_enabled,"
        + " ringtone_list_artist, ringtone_enabled, net_required, _id INTEGER PRIMARY KEY, label, blob, sunTone, rainTone, snowTone,"
        + " cloudyTone, zodiac_enabled, zodiac, weather_enabled, weather_sound_cond, city, cityCode)");
    db.execSQL("INSERT INTO alarms (_id, label, date) VALUES (3, 'Old', '06:00:0')");
    db.execSQL("INSERT INTO profiles (_id, label) VALUES (2, 'Home')");

    // Runs every step from version 1 up to 5 on this handle.
    DbAdapter.migrate(db, 1, 5);

    assertTrue(columns(db, "alarms").contains(",weather_city,"));
    assertTrue(columns(db, "profiles").contains(",now_language,"));
    assertTrue(columns(db, "profiles").contains(",weather_gps,"));
    // The join on two fixed ids reads one alarm and one profile back as a single row.
    Cursor c = db.rawQuery("SELECT a.date_new, a.type_new, p.label FROM alarms a, profiles p WHERE a._id = 3 AND p._id = 2", null);
    assertTrue(c.moveToFirst());
    assertEquals("06:00:0", c.getString(0));
    // type_new holds an empty string rather than null for the old row.
    assertEquals("", c.getString(1));
    assertEquals("Home", c.getString(2));
    c.close();
  }

  @Test
  public void insertRulesDefaultsAndDeleteCascades() {
    ContentValues noLabel = new ContentValues();
    noLabel.put("date", "07:00:0");
    try {
      // The provider must reject this row with SQLException; any other exception fails the test.
      cr().insert(AlarmTable.CONTENT_URI, noLabel);
      fail("an alarm needs a label");
    } catch (SQLException expected) {
    }

    int pid = ProfileListTest.insertProfile("P");
    Cursor p = cr().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, "" + pid), null, null, null, null);
    assertTrue(p.moveToFirst());
    // Only a label was given, so these values come from the table's defaults.
    assertEquals(-30, p.getInt(p.getColumnIndex("presveglia_tempo")));
    assertEquals("prealarm.ogg", p.getString(p.getColumnIndex("presveglia_suoneria")));
    p.close();

    ContentValues rep = new ContentValues();
    rep.put("day1", 1);
    String rid = cr().insert(RepetitionContract.CONTENT_URI, rep).getLastPathSegment();
    int alarm = AlarmListTest.insertAlarm("A", "07:00:0");
    ContentValues link = new ContentValues();
    link.put("id_repetition", Integer.parseInt(rid));
    cr().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + alarm), link, null, null);
    // Deleting by id reports exactly one row.
    assertEquals(1, cr().delete(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + alarm), null, null));
    assertEquals("the repetition goes with its alarm", 0, ProfileListTest.count(RepetitionContract.CONTENT_URI, "_id = " + rid));
  }
}

/*
 * Names the repetitions table's URI and its id plus seven day columns, fixes their cursor order in
 * PROJECTION, and copies a cursor row into ContentValues with every column read as int.
 */
package zalvolin.android.zalarm.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class RepetitionContract {
    public static final Uri CONTENT_URI = Uri.parse("content://zalvolin.android.zalarm.provider/repetitions");

    public static final String COLUMN_ID_REPETITION = "_id";
    public static final String COLUMN_DAY1 = "day1";
    public static final String COLUMN_DAY2 = "day2";
    public static final String COLUMN_DAY3 = "day3";
    public static final String COLUMN_DAY4 = "day4";
    public static final String COLUMN_DAY5 = "day5";
    public static final String COLUMN_DAY6 = "day6";
    public static final String COLUMN_DAY7 = "day7";

    /**
     * The index comments give each column's position in a cursor queried with this array, and day
     * N sits at index N.
     */
    public static final String[] PROJECTION = {
            COLUMN_ID_REPETITION, // 0
            COLUMN_DAY1, // 1
            COLUMN_DAY2, // 2
            COLUMN_DAY3, // 3
            COLUMN_DAY4, // 4
            COLUMN_DAY5, // 5
            COLUMN_DAY6, // 6
            COLUMN_DAY7, // 7
    };

    /**
     * Looks up each column by name, so the cursor needs all eight columns and a current row, and
     * getColumnIndex gives -1 for a missing one. Every value, _id included, is copied as an
     * Integer.
     */
    public static ContentValues toContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_ID_REPETITION, cursor.getInt(cursor.getColumnIndex(COLUMN_ID_REPETITION)));
        contentValues.put(COLUMN_DAY1, cursor.getInt(cursor.getColumnIndex(COLUMN_DAY1)));
        contentValues.put(COLUMN_DAY2, cursor.getInt(cursor.getColumnIndex(COLUMN_DAY2)));
        contentValues.put(COLUMN_DAY3, cursor.getInt(cursor.getColumnIndex(COLUMN_DAY3)));
        contentValues.put(COLUMN_DAY4, cursor.getInt(cursor.getColumnIndex(COLUMN_DAY4)));
        contentValues.put(COLUMN_DAY5, cursor.getInt(cursor.getColumnIndex(COLUMN_DAY5)));
        contentValues.put(COLUMN_DAY6, cursor.getInt(cursor.getColumnIndex(COLUMN_DAY6)));
        contentValues.put(COLUMN_DAY7, cursor.getInt(cursor.getColumnIndex(COLUMN_DAY7)));
        return contentValues;
    }

}

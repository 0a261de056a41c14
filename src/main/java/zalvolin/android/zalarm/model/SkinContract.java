/*
 * Declares the skins table's content URI, its five column names and PROJECTION, which fixes the
 * order of those columns in query results.
 */
package zalvolin.android.zalarm.model;

import android.net.Uri;

public final class SkinContract {
    public static final Uri CONTENT_URI = Uri.parse("content://zalvolin.android.zalarm.provider/skins");

    public static final String COLUMN_ID = "_id";
    
    public static final String COLUMN_CREATOR = "uid";
    
    public static final String COLUMN_NAME = "name";
    
    public static final String COLUMN_IMAGE = "blob";
    
    public static final String COLUMN_SKCOLOR = "clock";

    /**
     * The trailing comments give cursor indexes, so reordering entries shifts them.
     */
    public static final String[] PROJECTION = {
            COLUMN_ID, // 0
            COLUMN_CREATOR, // 1
            COLUMN_NAME, // 2
            COLUMN_IMAGE, // 3
            COLUMN_SKCOLOR //4
    };

}

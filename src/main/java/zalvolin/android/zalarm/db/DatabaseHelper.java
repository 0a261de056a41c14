/*
 * Opens the app's SQLite database under the name and version read from string and integer
 * resources through DbAdapter's static context, so a DbAdapter must be constructed first. onCreate
 * creates no tables. The schema comes from a prebuilt file in assets, which copyDatabaseFromAssets
 * writes over the database path. onUpgrade hands schema changes to DbAdapter.migrate.
 */
package zalvolin.android.zalarm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zalvolin.android.zalarm.R;

class DatabaseHelper extends SQLiteOpenHelper {

        @Override
        public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        DbAdapter.migrate(db, oldVersion, newVersion);

    }

    /**
     * Copies database from local assets-folder to internal structure, to
     * "app_name/databases/db_name"
     * @throws IOException
     * */
    final void copyDatabaseFromAssets() throws IOException {
        InputStream mInput = DbAdapter.mContext.getAssets().open(DbAdapter.mContext.getString(R.string.db_name));
        OutputStream mOutput = new FileOutputStream(DbAdapter.mContext.getDatabasePath(DbAdapter.mContext.getString(R.string.db_name)).getAbsolutePath());
        byte[] mBuffer = new byte[1024];
        int mLength;
        // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; the
        // FileOutputStream truncates any existing file first.
        while ((mLength = mInput.read(mBuffer)) > 0)
        {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }


    /**
     * Check if the database exist
     *
     * @return true if it exists, false if it doesn't
     */
    final boolean databaseExists() {
        File dbFile = DbAdapter.mContext.getDatabasePath(DbAdapter.mContext.getString(R.string.db_name));
        return dbFile.getAbsoluteFile().exists();
    }


    public DatabaseHelper(Context context, DbAdapter dbAdapter) {
        // Name and version come from DbAdapter.mContext rather than from the context argument.
        super(context, DbAdapter.mContext.getString(R.string.db_name), null, DbAdapter.mContext.getResources().getInteger(R.integer.db_version));
    }
}

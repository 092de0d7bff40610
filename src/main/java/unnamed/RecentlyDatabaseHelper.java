/*
 * Opens the SQLite database video_maker.db at version 1 and manages its single TBL_RECENTLY table,
 * dropping and recreating it on any version change.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RecentlyDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "video_maker.db";
    private static final int DATABASE_VERSION = 1;

    public RecentlyDatabaseHelper(Context pContext) {
        super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "_id INTEGER PRIMARY KEY, "
                + "category_id INTEGER DEFAULT -1,"
                + "thumb_url TEXT,"
                + "origin_url TEXT,"
                + "pf_item_count INTEGER DEFAULT 0,"
                + "pf_item_position TEXT,"
                + "time_stamp TEXT";
        // IF NOT EXISTS makes the statement a no-op when the table already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_RECENTLY(" + sql + ");");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default downgrade throws; routing it through onUpgrade instead drops
        // and recreates the table.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int pOldVersion, int pNewVersion) {
        // All stored rows are lost on upgrade; the table is rebuilt empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS TBL_RECENTLY");
        onCreate(db);
    }
}

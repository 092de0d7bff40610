/*
 * Stores and reads recent items in the TBL_RECENTLY SQLite table, split by category_id into
 * category 0 and category 1. Favorites and getRecentItems use category 0. Saved items,
 * getRecentItemsWithCount and hasSecondCategoryItems use category 1. Database failures come back
 * as null, an empty list, zero or false rather than as exceptions.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class RecentItemsStore {

    private static RecentItemsStore instance;

    /**
     * The column order here fixes the cursor indexes read in queryItems: 0 is the thumb URL, 1 the
     * origin URL, 2 the item count and 3 the item position.
     */
    private final String[] columns = new String[]{"thumb_url", "origin_url", "pf_item_count", "pf_item_position"};

    private RecentlyDatabaseHelper dbHelper;

    public RecentItemsStore(Context context) {
        this.dbHelper = new RecentlyDatabaseHelper(context);
    }

    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null)
                db.close();
        } catch (Exception e) {

        }
    }

    /**
     * Creates one shared instance lazily under the class lock; the context passed on any later
     * call is ignored.
     */
    public static synchronized RecentItemsStore getInstance(Context context) {
        if (instance == null) {
            instance = new RecentItemsStore(context);
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when the helper cannot open the database, so every caller
     * must check for null.
     */
    private SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
        } catch (Exception ex) {
            db = null;
        }
        return db;
    }

    /**
     * Builds a COUNT query for category 0 when isFirstCategory is true and for category 1
     * otherwise. An unavailable database, an empty cursor or any exception all give 0.
     */
    private int countItems(boolean isFirstCategory) {
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            StringBuilder sbQuery = new StringBuilder("SELECT COUNT(*) FROM ");
            sbQuery.append("TBL_RECENTLY").append(" WHERE ").append("category_id").append(" = ").append(isFirstCategory ? 0 : 1);

            Cursor cursor = null;

            try {
                cursor = db.rawQuery(sbQuery.toString(), null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return 0;
    }

    private ArrayList<RecentItem> queryItems(boolean isFirstCategory, int itemCount) {

        ArrayList<RecentItem> items = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        if (db == null) {
            return items;
        }

        String sel = "category_id" + " = ? ";
        Cursor cursor = null;

        try {

            String[] selectionArgs = new String[]{isFirstCategory ? String.valueOf(0) : String.valueOf(1)};

            // Only a positive itemCount adds the pf_item_count filter. For example, itemCount 3 in
            // category 1 gives the arguments "1" and "3", while the -1 passed by getRecentItems
            // leaves only the category filter.
            if (itemCount > 0) {

                sel = sel + " AND " + "pf_item_count" + " = ? ";
                selectionArgs = new String[]{isFirstCategory ? String.valueOf(0) : String.valueOf(1), String.valueOf(itemCount)};

            }

            // Rows come back newest first, ordered by time_stamp.
            cursor = db.query("TBL_RECENTLY", columns, sel, selectionArgs, null, null, "time_stamp DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    items.add(new RecentItem(
                            cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)
                    ));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    private SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
        } catch (Exception ex) {
            db = null;
        }
        return db;
    }

    private boolean insertItem(RecentItem item, boolean isFirstCategory) {
        boolean isInserted = false;

        SQLiteDatabase db = getWritableDatabase();
        // A null item still closes any database that was opened before the method returns false.
        if (db == null || item == null) {
            closeDatabase(db);
            return false;
        }

        try {
            // An item missing either URL is skipped, and the method returns false.
            if (!TextUtils.isEmpty(item.getThumbUrl()) && !TextUtils.isEmpty(item.getOriginUrl())) {

                ContentValues values = new ContentValues();
                // The _id is the thumb URL's hash code, so saving the same thumb URL again gives
                // the same _id. With CONFLICT_REPLACE, such a conflict replaces the existing row
                // instead of failing.
                values.put("_id", item.getThumbUrl().hashCode());
                values.put("category_id", isFirstCategory ? 0 : 1);
                values.put("thumb_url", item.getThumbUrl());
                values.put("origin_url", item.getOriginUrl());
                values.put("pf_item_count", item.getItemCount());
                values.put("pf_item_position", item.getItemPosition());
                values.put("time_stamp", String.valueOf(System.currentTimeMillis()));

                // insertWithOnConflict returns the new row id, or -1 on error, so only a positive
                // result counts as inserted.
                isInserted = db.insertWithOnConflict(
                        "TBL_RECENTLY",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE) > 0;
            }
        }
        catch (Exception ex) {
        }
        finally {
            closeDatabase(db);
        }

        return isInserted;
    }

    public ArrayList<RecentItem> getRecentItemsWithCount(int itemCount) {
        return queryItems(false, itemCount);
    }

    public ArrayList<RecentItem> getRecentItems() {
        return queryItems(true, -1);
    }

    public boolean addSavedItem(RecentItem item) {
        return insertItem(item, false);
    }

    public boolean addFavoriteItem(RecentItem item) {
        return insertItem(item, true);
    }

    public boolean hasSecondCategoryItems() {
        return countItems(false) > 0;
    }

    public boolean hasFirstCategoryItems() {
        return countItems(true) > 0;
    }
}

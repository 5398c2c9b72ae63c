/*
 * Stores and reads categories and collections in a local SQLite database through one shared helper
 * and one shared connection. getInstance must run first, because it builds the helper and opens
 * the static database that every query and write method uses. closeDatabase clears both, so a
 * later getInstance reopens them. Saves work as upserts: they try an insert and fall back to an
 * update by _id. Reads turn cursor rows into Category and Collection objects by column position,
 * so they depend on the column order that DbTables creates.
 */
package studio.solnelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import studio.solnelix.db.model.Category;
import studio.solnelix.db.model.Collection;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Both fields are static, so every caller shares one helper and one open connection until
     * closeDatabase resets them to null.
     */
    private static DatabaseHelper instance = null;
    private static SQLiteDatabase database = null;

    private DatabaseHelper(Context context) {
        // Version 2 is compared with the version stored on disk when the database is first opened.
        // A missing database runs onCreate, and a lower stored version runs onUpgrade.
        super(context, "smsdb_1_1", null, 2);
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DbTables.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        DbTables.upgradeTables(db, oldV, newV);
    }

    public void saveCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("_id", category.id);
        values.put("parent_id", category.parentId);
        values.put("icon", category.icon);
        values.put("title", category.title);
        values.put("sort_weight", category.sortWeight);
        // insert returns -1 when the row cannot be added, such as when the _id already exists.
        // Saving id 5 a second time fails the insert and then overwrites row 5 with the update
        // below.
        long rowId = database.insert("categories", null, values);
        if (rowId == -1)
            database.update("categories", values, "_id = ?", new String[]{String.valueOf(category.id)});
    }

    public boolean hasSubcategories(Category category) {
        String[] columns = {"_id"};
        // Counts the rows whose parent_id equals this category's id. Try-with-resources closes the
        // cursor whether the method returns or throws.
        try (Cursor cursor = database.query("categories", columns, "parent_id = ?", new String[]{String.valueOf(category.id)}, null, null, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public List<Category> getCategoriesByParent(long parentId) {
        List<Category> categories = new ArrayList<>();
        String selectQuery = "SELECT  * FROM categories"
                + " WHERE parent_id = '" + parentId + "'"
                + " ORDER BY sort_weight ASC";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    // Fields are read by position (0 _id, 1 parent_id, 2 icon, 3 title, 4
                    // sort_weight), matching the column order in DbTables.createTables; a
                    // reordered schema would fill the wrong fields.
                    category.id = cursor.getLong(0);
                    category.parentId = cursor.getLong(1);
                    category.icon = cursor.getString(2);
                    category.title = cursor.getString(3);
                    category.sortWeight = cursor.getLong(4);
                    categories.add(category);
                } while (cursor.moveToNext());
            }
        }
        // Any failure while closing is swallowed, so the list already built is still returned.
        // With no matching rows the list is empty, not null.
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
        }
        return categories;
    }

    public int getCategoryCount() {
        int categories = 0;
        String countQuery = "SELECT COUNT(*) FROM categories";
        Cursor cursor = database.rawQuery(countQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // COUNT(*) yields one row even for an empty table, so an empty table gives 0 here;
                // the value is read as text and then parsed.
                categories = Integer.parseInt(cursor.getString(0));
            }
        }
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
        }

        return categories;
    }

    public int updateCategorySortWeight(long categoryId, long sortWeight) {
        ContentValues values = new ContentValues();
        values.put("sort_weight", sortWeight);
        // Returns the number of rows changed: 1 when the id exists and 0 otherwise, since _id is
        // the primary key.
        int rowid = database.update("categories", values, "_id = ?", new String[]{String.valueOf(categoryId)});

        return rowid;
    }

    public void saveCollection(Collection collection) {
        ContentValues values = new ContentValues();
        values.put("_id", collection.id);
        values.put("category_id", collection.categoryId);
        values.put("descr", collection.description);
        values.put("answer", collection.answer);
        values.put("total_up_vote", collection.totalUpVote);
        values.put("total_down_vote", collection.totalDownVote);
        values.put("user_voted", collection.userVoted);
        values.put("user_fav", collection.userFav);
        // Same insert-then-update upsert as saveCategory, keyed on the collection's _id.
        long rowId = database.insert("collections", null, values);
        if (rowId == -1)
            database.update("collections", values, "_id = ?", new String[]{String.valueOf(collection.id)});
    }

    public List<Collection> getCollections(long categoryId) {
        return queryCollections(categoryId);
    }

    // -100 selects all collections, -200 only the favourites
    private List<Collection> queryCollections(long categoryId) {
        List<Collection> collections = new LinkedList<>();

        String selectQuery;
        if (categoryId == -100) {
            selectQuery = "SELECT  * FROM collections"
                    + " ORDER BY total_up_vote DESC";
        } else if (categoryId == -200) {
            // Favourites are the rows whose user_fav text is exactly 'true'.
            selectQuery = "SELECT  * FROM collections"
                    + " WHERE user_fav = 'true'"
                    + " ORDER BY total_up_vote DESC";
        } else
            selectQuery = "SELECT  * FROM collections WHERE category_id = '" + categoryId + "' ORDER BY total_up_vote DESC";

        // Every branch sorts by total_up_vote, so the most up-voted rows come first.
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Collection collection = new Collection();
                    // Columns 0 to 7 follow the collections table order: _id, category_id, descr,
                    // answer, total_up_vote, total_down_vote, user_voted, user_fav.
                    collection.id = cursor.getLong(0);
                    collection.categoryId = cursor.getLong(1);
                    collection.description = cursor.getString(2);
                    collection.answer = cursor.getString(3);
                    collection.totalUpVote = cursor.getLong(4);
                    collection.totalDownVote = cursor.getLong(5);
                    collection.userVoted = cursor.getString(6);
                    collection.userFav = cursor.getString(7);
                    collections.add(collection);
                } while (cursor.moveToNext());
            }
        }
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
        }
        return collections;
    }

    public int updateCollectionVotes(long collectionId, long totalUpVote, long totalDownVote) {
        ContentValues values = new ContentValues();
        values.put("total_up_vote", totalUpVote);
        values.put("total_down_vote", totalDownVote);
        // Overwrites both totals with the given values rather than adding to them, and returns the
        // count of rows changed, which is 0 for an unknown id.
        int rowid = database.update("collections", values, "_id = ?", new String[]{String.valueOf(collectionId)});

        return rowid;
    }

    public static DatabaseHelper getInstance(Context context) {
        // Only the first call, or the first call after closeDatabase, builds the helper and opens
        // the connection. Later calls ignore the context passed in.
        if (instance == null) {
            instance = new DatabaseHelper(context);
            openDatabase();
        }
        return instance;
    }

    private static void openDatabase() {
        if (database == null)
            database = instance.getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (instance != null) {
            instance.close();
            database.close();
            // Nulling both fields lets the next getInstance build a fresh helper and connection.
            // Until then the data methods have no database to use.
            instance = null;
            database = null;
        }
    }
}

/*
 * Exposes the app database to other components as a read-only content provider. onCreate takes the
 * shared DatabaseHelper. query maps the request uri to a table and runs the caller's projection,
 * selection and sort on it. insert, update and delete change nothing, and getType reports no type.
 */
package studio.solnelix.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SSTContentProvider extends ContentProvider {

    public static final Uri categoriesUri = Uri.parse(
            "content://com.greenzonetech.baul_song/categories");

    public static final Uri collectionsUri = Uri.parse(
            "content://com.greenzonetech.baul_song/collections");

    public static final Uri myvaultUri = Uri.parse(
            "content://com.greenzonetech.baul_song/myvault");

    public static final Uri searchUri = Uri.parse(
            "content://com.greenzonetech.baul_song/search");

    private static final UriMatcher uriMatcher;

    static {
        // Codes 1, 2, 3 and 100 pick the table that query reads: search reads the collections.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.greenzonetech.baul_song", "categories", 1);
        uriMatcher.addURI("com.greenzonetech.baul_song", "collections", 2);
        uriMatcher.addURI("com.greenzonetech.baul_song", "myvault", 3);
        uriMatcher.addURI("com.greenzonetech.baul_song", "search", 100);
    }

    /**
     * The table for a uri that matches none of the four paths.
     */
    public static String tableName = "categories";

    @Override
    public boolean onCreate() {
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null for every uri, so nothing is inserted through the provider.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1: queryBuilder.setTables("categories"); break;
            case 2: case 100: queryBuilder.setTables("collections"); break;
            case 3: queryBuilder.setTables("myvault"); break;
            default: queryBuilder.setTables(tableName);
        }

        // Grouping and having are passed as null, and selectionArgs fill the ? placeholders in
        // selection.
        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor against the request uri, so a notifyChange on that uri tells the
        // cursor's observers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Set in onCreate, which the system runs before query.
     */
    DatabaseHelper dbHelper;
}

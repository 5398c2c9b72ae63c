/*
 * Holds the schema SQL for the app database. createTables builds the categories, collections and
 * myvault tables for a new database, and upgradeTables handles version increases. They are called
 * from DatabaseHelper's onCreate and onUpgrade.
 */
package studio.solnelix.db;

import android.database.sqlite.SQLiteDatabase;

public class DbTables {

    public static void createTables(SQLiteDatabase db) {
        // "if not exists" makes the statement do nothing when the table is already there, so
        // running it twice does not fail.
        String qbuilder = "create table " + "if not exists" + " " + "categories" + " (" +
                "_id " + "INTEGER PRIMARY KEY  NOT NULL " + "," +
                "parent_id " + "INTEGER NOT NULL" + "," +
                "icon " + "TEXT" + "," +
                "title " + "TEXT" + "," +
                "sort_weight " + "INTEGER" +
                ");";
        db.execSQL(qbuilder);

        qbuilder = "create table " + "if not exists" + " " + "collections" + " (" +
                "_id " + "INTEGER PRIMARY KEY  NOT NULL " + "," +
                "category_id " + "INTEGER NOT NULL" + "," +
                "descr " + "TEXT" + "," +
                "answer " + "TEXT" + "," +
                "total_up_vote " + "INTEGER" + "," +
                "total_down_vote " + "INTEGER" + "," +
                "user_voted " + "VARCHAR" + "," +
                "user_fav " + "VARCHAR" +
                ");";
        db.execSQL(qbuilder);

        // myvault has no category column; in the code shown, its rows are read through the
        // provider's myvault uri.
        qbuilder = "create table " + "if not exists" + " " + "myvault" + " (" +
                "_id " + "INTEGER PRIMARY KEY  NOT NULL " + "," +
                "descr " + "TEXT" + "," +
                "answer " + "TEXT" + "," +
                "user_fav " + "VARCHAR" + "," +
                "didsent " + "VARCHAR" + "," +
                "isflaged " + "VARCHAR" + "," +
                "created " + "INTEGER" + "," +
                "updated " + "INTEGER" +
                ");";
        db.execSQL(qbuilder);
    }

    public static void upgradeTables(SQLiteDatabase db, int oldV, int newV) {
        if (newV > oldV) {
            // When the version rises, such as from 1 to 2, categories is dropped and recreated
            // empty with the same columns, so its rows are lost. collections and myvault keep
            // their data.
            db.execSQL("DROP TABLE IF EXISTS " + "categories");
            String qbuilder = "create table " + "if not exists" + " " + "categories" + " (" +
                    "_id " + "INTEGER PRIMARY KEY  NOT NULL " + "," +
                    "parent_id " + "INTEGER NOT NULL" + "," +
                    "icon " + "TEXT" + "," +
                    "title " + "TEXT" + "," +
                    "sort_weight " + "INTEGER" +
                    ");";
            db.execSQL(qbuilder);
        }
    }

}

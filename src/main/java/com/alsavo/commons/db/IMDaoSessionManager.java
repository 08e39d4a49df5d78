package com.alsavo.commons.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the IM database of the signed-in user: one SQLite file per user id. Each table keeps a
 * bean as JSON under its key columns.
 */
public class IMDaoSessionManager {
    private static String sUserId;
    private static SQLiteOpenHelper sHelper;

    /** Opens the database of this user; another user's database is closed first. */
    public static synchronized void init(Context context, String userId) {
        // userId must not be null. Calling again for the same user keeps the open database.
        if (userId.equals(sUserId)) {
            return;
        }
        if (sHelper != null) {
            // Closing the previous user's helper keeps one user's data from being written into
            // another's file.
            sHelper.close();
        }
        sUserId = userId;
        // One file per user, e.g. "im_42.db". The application context keeps the helper from
        // holding an activity.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "im_" + userId + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Every table puts the bean's JSON after its key columns; IMDB.put depends on this
                // order.
                db.execSQL("CREATE TABLE contacts(id TEXT PRIMARY KEY, json TEXT)");
                db.execSQL("CREATE TABLE im_group(id TEXT PRIMARY KEY, json TEXT)");
                db.execSQL("CREATE TABLE group_member(group_id TEXT, user_id TEXT, json TEXT, PRIMARY KEY(group_id, user_id))");
                db.execSQL("CREATE TABLE friend_request(id TEXT PRIMARY KEY, json TEXT)");
            }

            // There is only version 1, so there is nothing to migrate.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * init must have been called first, or sHelper is null.
     */
    static synchronized SQLiteDatabase db() {
        return sHelper.getWritableDatabase();
    }
}

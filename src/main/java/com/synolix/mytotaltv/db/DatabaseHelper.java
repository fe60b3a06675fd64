/*
 * Opens the app's SQLite file at schema version 1 and creates its tables for accounts, channels,
 * favourites, resume positions and series resume positions. It also reads one account by id.
 * CHANNEL_FIELDS fixes the channel column names and their order, which ChannelDatabase uses both
 * to insert rows and to read them back into Channel.
 */
package com.synolix.mytotaltv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synolix.mytotaltv.model.Account;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Also the argument order of the Channel constructor.
     */
    static final String[] CHANNEL_FIELDS = {"num", "name", "stream_type", "stream_id", "stream_icon",
            "epg_channel_id", "added", "category_id", "custom_sid", "tv_archive", "direct_source",
            "tv_archive_duration"};

    public DatabaseHelper(Context context) {
        // With version 1 and an empty onUpgrade, raising the version alone would leave existing
        // tables as they are.
        super(context, "mytotaltv.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, server_url TEXT, username TEXT, password TEXT)");
        // String.join puts " TEXT, " between the names and the trailing " TEXT" closes the last
        // one, giving "num TEXT, name TEXT, ..., tv_archive_duration TEXT".
        db.execSQL("CREATE TABLE channels (" + String.join(" TEXT, ", CHANNEL_FIELDS) + " TEXT)");
        // The composite key allows each stream once per user.
        db.execSQL("CREATE TABLE favorites (stream_id TEXT, user_id TEXT, PRIMARY KEY (stream_id, user_id))");
        db.execSQL("CREATE TABLE resume (id TEXT PRIMARY KEY, player TEXT, position TEXT)");
        db.execSQL("CREATE TABLE series_resume (id TEXT PRIMARY KEY, position TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // The account with that id, or null
    public Account getAccount(String id) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, server_url, username, password FROM accounts WHERE id = ?", new String[]{id})) {
            // Values come back as stored, still encoded.
            return c.moveToFirst() ? new Account(c.getString(0), c.getString(1), c.getString(2), c.getString(3)) : null;
        }
    }
}

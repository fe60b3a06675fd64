/*
 * Stores what the server lists in the tables DatabaseHelper creates. It replaces all channels from
 * a stream array, reads them back as Channel objects, and keeps per-user favourites and resume
 * positions by id. Each call opens the database through this instance's DatabaseHelper. Channel
 * rows are all text columns in CHANNEL_FIELDS order, and query maps them to the Channel
 * constructor by position.
 */
package com.synolix.mytotaltv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synolix.mytotaltv.model.Channel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

// Live channels, favourites and resume positions
public class ChannelDatabase {
    private final DatabaseHelper helper;

    public ChannelDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    // Replaces the stored channels with the server's streams
    public void saveChannels(JSONArray streams) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction makes the delete and all inserts take effect together. An exception
        // before setTransactionSuccessful rolls everything back and leaves the previous channels
        // in place.
        db.beginTransaction();
        try {
            db.delete("channels", null, null);
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.optJSONObject(i);
                ContentValues values = new ContentValues();
                for (String field : DatabaseHelper.CHANNEL_FIELDS) {
                    // optString turns a missing field into an empty string and a number into its
                    // text, so every column gets a value.
                    values.put(field, stream.optString(field));
                }
                db.insert("channels", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // The stored channels of one category, in the server's order
    public ArrayList<Channel> getChannels(String filter, String categoryId, String sort) {
        // category_id is compared as text, the form saveChannels stored it in.
        return query("SELECT * FROM channels WHERE category_id = ? ORDER BY rowid", categoryId);
    }

    // The user's favourite channels, in the order they were added
    public ArrayList<Channel> getFavorites(String sort, String userId) {
        // The join skips favourites whose stream is no longer in channels after a refresh, but
        // leaves those rows in favorites.
        return query("SELECT c.* FROM favorites f JOIN channels c ON c.stream_id = f.stream_id"
                + " WHERE f.user_id = ? ORDER BY f.rowid", userId);
    }

    public void addFavorite(String streamId, String userId) {
        // INSERT OR IGNORE on the (stream_id, user_id) primary key makes adding a duplicate a
        // no-op.
        helper.getWritableDatabase().execSQL("INSERT OR IGNORE INTO favorites (stream_id, user_id) VALUES (?, ?)",
                new Object[]{streamId, userId});
    }

    public void removeFavorite(String streamId, String userId) {
        helper.getWritableDatabase().delete("favorites", "stream_id = ? AND user_id = ?", new String[]{streamId, userId});
    }

    public void addResume(String player, String id, String position) {
        // id alone is the primary key, so a later save for the same id replaces the row, even from
        // another player.
        helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO resume (id, player, position) VALUES (?, ?, ?)",
                new Object[]{id, player, position});
    }

    // The saved position in ms for that player, 0 when there is none
    public int getResume(String id, String player) {
        // Both id and player must match, so a position saved by another player for this id reads
        // as 0.
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT position FROM resume WHERE id = ? AND player = ?", new String[]{id, player})) {
            // The position is stored as text and parsed back, so "90500" returns 90500.
            return c.moveToFirst() ? Integer.parseInt(c.getString(0)) : 0;
        }
    }

    public void deleteResume(String id) {
        helper.getWritableDatabase().delete("resume", "id = ?", new String[]{id});
    }

    private ArrayList<Channel> query(String sql, String arg) {
        ArrayList<Channel> channels = new ArrayList<>();
        // Every query here takes exactly one bound argument.
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            while (c.moveToNext()) {
                String[] v = new String[DatabaseHelper.CHANNEL_FIELDS.length];
                for (int i = 0; i < v.length; i++) {
                    // Columns are looked up by name, which also works for the c.* select in
                    // getFavorites. A missing column throws.
                    v[i] = c.getString(c.getColumnIndexOrThrow(DatabaseHelper.CHANNEL_FIELDS[i]));
                }
                // The twelve values are passed in CHANNEL_FIELDS order, so that array and the
                // Channel constructor must change together.
                channels.add(new Channel(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11]));
            }
        }
        return channels;
    }
}

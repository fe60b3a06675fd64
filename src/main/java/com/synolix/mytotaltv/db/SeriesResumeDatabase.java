/*
 * Deletes a series' saved position from the series_resume table by id; an id with no row changes
 * nothing.
 */
package com.synolix.mytotaltv.db;

import android.content.Context;

// Where a series was left off
public class SeriesResumeDatabase {
    private final DatabaseHelper helper;

    public SeriesResumeDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void removeResume(String id) {
        helper.getWritableDatabase().delete("series_resume", "id = ?", new String[]{id});
    }
}

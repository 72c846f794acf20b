/*
 * Keeps a browsing log in the SQLite database historyManager at schema version 1: one table of
 * url, title and visit time, with a row added per visit and all rows cleared at once.
 */
package com.zenrolin.webapp.database;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pages the browser has visited: url, title and time of each visit.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "history";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TIME_VISITED = "time";

    public HistoryDatabase(Application app) {
        super(app, "historyManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id the rowid, so SQLite numbers each inserted row itself.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY, " + KEY_URL
                + " TEXT, " + KEY_TITLE + " TEXT, " + KEY_TIME_VISITED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void visitHistoryItem(String url, String title) {
        ContentValues values = new ContentValues();
        values.put(KEY_URL, url);
        // A null title is stored as an empty string; the url is stored as given, and revisiting a
        // url adds another row rather than updating one.
        values.put(KEY_TITLE, title == null ? "" : title);
        values.put(KEY_TIME_VISITED, System.currentTimeMillis());
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    public synchronized void deleteHistory() {
        getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }
}

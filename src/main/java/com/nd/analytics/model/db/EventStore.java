/*
 * Persists events in one SQLite table through a single lazily created helper, so each static
 * method works on the same writable database. insert appends a row and returns the row count, and
 * query reads the oldest rows by ascending _id. delete removes the rows query returned, by their
 * ids, inside one transaction. All three methods are synchronized on the class, so inserts, reads
 * and deletes never interleave.
 */
package com.nd.analytics.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local queue of events not yet uploaded: one row an event (id, event type, JSON), read oldest
 * first.
 */
public class EventStore extends SQLiteOpenHelper {
    private static EventStore instance;

    private EventStore(Context context) {
        // Uses the application context, which outlives any activity passed in.
        super(context.getApplicationContext(), "nd_analytics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_type TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static SQLiteDatabase db(Context context) {
        if (instance == null) {
            instance = new EventStore(context);
        }
        // The helper is created on first use, and only the synchronized methods call this, so two
        // threads cannot both create it.
        return instance.getWritableDatabase();
    }

    /** Stores one event and returns how many are stored. */
    public static synchronized int insert(Context context, String eventType, String data) {
        SQLiteDatabase db = db(context);
        ContentValues values = new ContentValues();
        values.put("event_type", eventType);
        values.put("data", data);
        db.insert("events", null, values);
        // Counts every stored row of all types after the insert; for example, 19 rows stored plus
        // this one returns 20.
        return (int) DatabaseUtils.queryNumEntries(db, "events");
    }

    /** The oldest events, at most limit, as {id, data}; of one type, or of all when eventType is null. */
    public static synchronized List<String[]> query(Context context, String eventType, int limit) {
        List<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = db(context).query("events", new String[]{"_id", "data"},
                eventType == null ? null : "event_type=?", eventType == null ? null : new String[]{eventType},
                null, null, "_id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public static synchronized void delete(Context context, List<String[]> rows) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (String[] row : rows) {
                // row[0] is the _id read by query; an id that is already gone deletes nothing.
                db.delete("events", "_id=?", new String[]{row[0]});
            }
            // Without this call, endTransaction rolls back every delete in the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

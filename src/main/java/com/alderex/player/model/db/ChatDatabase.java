/*
 * Keeps chat messages in an SQLite table and serves them through SQLBrite. Every read returns a
 * QueryObservable tied to a table, and every write goes through the same BriteDatabase, so the
 * writes signal the live queries to re-run. The bulk insert wraps its rows in one transaction.
 */
package com.alderex.player.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.QueryObservable;
import com.squareup.sqlbrite.SqlBrite;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * The chat's SQLite database (chat.db) behind SQLBrite, so queries re-run when their table is
 * written. Table "messages" keeps the chat history: topic, payload, retained (0/1) and state.
 */
public class ChatDatabase implements Database {

    /**
     * Public so callers can pass the same name to query and the write methods, and so the live
     * query and its trigger match.
     */
    public static final String TABLE_MESSAGES = "messages";

    private static final String DATABASE_NAME = "chat.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * All reads and writes must go through this wrapper; writes made straight on the helper's
     * SQLiteDatabase would not re-run the open queries.
     */
    private final BriteDatabase database;

    public ChatDatabase(Context context) {
        // onCreate runs only when the database file does not exist yet, on the first open.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // When ContentValues omit retained or state, the columns take 0; topic must always
                // be given.
                db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "topic TEXT NOT NULL, "
                        + "payload BLOB, "
                        + "retained INTEGER NOT NULL DEFAULT 0, "
                        + "state INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The SqlBrite instance is created here and used only to wrap this helper; queries are
        // scheduled on the io scheduler.
        database = SqlBrite.create().wrapDatabaseHelper(helper, Schedulers.io());
    }

    /**
     * The selection uses ? placeholders, filled from selectionArgs; a null selection selects all.
     */
    @Override
    public QueryObservable query(String table, String selection, String[] selectionArgs) {
        // Only the arguments are bound; table and selection are pasted in as text, so with "topic
        // = ?" and {"a"} the statement is "SELECT * FROM messages WHERE topic = ?".
        String sql = "SELECT * FROM " + table + (selection == null ? "" : " WHERE " + selection);
        // The first argument names the table whose writes trigger this query again.
        return database.createQuery(table, sql, selectionArgs);
    }

    @Override
    public long insert(String table, ContentValues values) {
        return database.insert(table, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    /**
     * Inserts all rows in one transaction; returns how many were inserted.
     */
    @Override
    public int insert(String table, List<ContentValues> valuesList) {
        int count = 0;
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            for (ContentValues values : valuesList) {
                // A row that fails returns -1 and is skipped without aborting the loop; for 3 rows
                // with one failure, the method returns 2.
                if (database.insert(table, values) != -1) {
                    count++;
                }
            }
            transaction.markSuccessful();
        } finally {
            // Without markSuccessful, as when an insert throws, end rolls all rows back.
            transaction.end();
        }
        return count;
    }
}

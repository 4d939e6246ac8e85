/*
 * Declares the table-level storage operations: a query that returns a sqlbrite QueryObservable,
 * and insert, update and delete calls that take ContentValues and SQL-style where clauses with
 * separate arguments.
 */
package com.alderex.player.model.db;

import android.content.ContentValues;

import com.squareup.sqlbrite.QueryObservable;

import java.util.List;

public interface Database {

	QueryObservable query(String table, String selection, String[] selectionArgs);

	long insert(String table, ContentValues values);

	int update(String table, ContentValues values, String whereClause, String[] whereArgs);

	int delete(String table, String whereClause, String[] whereArgs);

	int insert(String table, List<ContentValues> valuesList);
}

/*
 * Lazily creates a single shared instance that wraps one database helper. Its methods are thin
 * passes to the writable or readable database, which the helper opens on demand. Callers get the
 * raw return values: row id, affected count or a cursor.
 */
package com.bridenix.zhaosuliao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * One shared access to ZSL.db for the DAOs; the database opens on first use and again after
 * close().
 */
public class ViewHistoryOpenUtil {
	/**
	 * Set once by getInstance; later calls ignore the context they pass.
	 */
	private static ViewHistoryOpenUtil instance;
	private ViewHistoryOpenHelper helper;

	private ViewHistoryOpenUtil(Context context) {
		// The application context is stored so the singleton never keeps an Activity alive.
		helper = new ViewHistoryOpenHelper(context.getApplicationContext());
	}

	/**
	 * Synchronized so two threads calling at the same time cannot create two instances.
	 */
	public static synchronized ViewHistoryOpenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ViewHistoryOpenUtil(context);
		}
		return instance;
	}

	public long insertData(String table, ContentValues values) {
		// insertOrThrow throws SQLException on failure instead of returning -1.
		return helper.getWritableDatabase().insertOrThrow(table, null, values);
	}

	public int deleteData(String table, String where, String[] args) {
		return helper.getWritableDatabase().delete(table, where, args);
	}

	public int updateData(String table, ContentValues values, String where, String[] args) {
		return helper.getWritableDatabase().update(table, values, where, args);
	}

	public Cursor selectData(String table, String[] columns, String selection, String[] args,
			String groupBy, String having, String orderBy) {
		// The caller owns the returned cursor and must close it.
		return helper.getReadableDatabase().query(table, columns, selection, args, groupBy, having, orderBy);
	}

	public void close() {
		helper.close();
	}
}

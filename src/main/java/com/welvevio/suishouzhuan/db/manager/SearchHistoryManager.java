/*
 * Reads and clears saved search keywords in VEGA_SEARCH_HISTORY, opening a database from the
 * shared helper on each call and closing it before returning.
 */
package com.welvevio.suishouzhuan.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvevio.libs.utils.DbUtils;
import com.welvevio.suishouzhuan.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {
	protected AppDatabaseHelper	mDbHelper;
	private SQLiteDatabase		mDatabase;

	public SearchHistoryManager(Context context) {
		mDbHelper = AppDatabaseHelper.getInstance(context);
	}

	/**
	 * 加载历史记录
	 */
	public List<String> loadKeywords() {
		Cursor cursor = null;
		List<String> items = new ArrayList<String>();
		mDatabase = mDbHelper.getReadableDatabase();
		try {
			// No ordering clause, so keywords come in whatever order SQLite returns them.
			cursor = mDatabase.rawQuery("select * from VEGA_SEARCH_HISTORY ;", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					items.add(cursor.getString(cursor.getColumnIndex("KEY")));
				}
			}
		} catch (Exception e) {
			// On failure the keywords read so far are returned.
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(cursor);
			DbUtils.closeQuietly(mDatabase);
		}
		return items;
	}
	
	
	/**
	 * 清空历史记录
	 */
	public void clearHistory() {
		mDatabase = mDbHelper.getWritableDatabase();
		// Removes every row, with no user filter.
		mDatabase.execSQL("delete from VEGA_SEARCH_HISTORY ;");
		DbUtils.closeQuietly(mDatabase);
	}
}

/*
 * Reads and clears the VEGA_SEARCH_HISTORY table through the shared DBHelper, returning the stored
 * search keys as strings. Each method opens a database, runs one statement and closes it again.
 */
package com.welvevio.sszlib.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvevio.libs.utils.CloseUtils;
import com.welvevio.sszlib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {
	

	protected DBHelper dbHelper;
	private SQLiteDatabase sqLiteDatabase;
	public SearchHistoryManager(Context context) {
		dbHelper = DBHelper.getHelper(context);
	}

	public List<String> getSearchList(){
		List<String> searchs = new ArrayList<String>();
		// Every row is read with no user filter and no ORDER BY, so the list follows whatever
		// order SQLite returns.
		sqLiteDatabase = dbHelper.getReadableDatabase();
		String sql = "select * from VEGA_SEARCH_HISTORY ;";
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					searchs.add(cursor.getString(cursor
							.getColumnIndex("KEY")));
				}
			}
		} catch (Exception e) {
			// A failure returns the keys collected before it, possibly none.
			e.printStackTrace();
		} finally {
			CloseUtils.closeQuietly(cursor);
			CloseUtils.closeQuietly(sqLiteDatabase);
		}
		return searchs;
	}
	
	public void deleteAll(){
		sqLiteDatabase = dbHelper.getWritableDatabase();
		// Removes every history row for all users at once.
		String sql = "delete from VEGA_SEARCH_HISTORY ;";
		sqLiteDatabase.execSQL(sql);
		CloseUtils.closeQuietly(sqLiteDatabase);
	}
}

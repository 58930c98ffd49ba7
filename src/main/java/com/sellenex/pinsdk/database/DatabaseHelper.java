/*
 * Opens the app's SQLite database and, on first creation, builds three tables: location fixes,
 * cell signal samples and ping results. All constructors end at one call to the super constructor
 * with the fixed file name.
 */
package com.sellenex.pinsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description:
 *      数据库表助手
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

		public static final int VERSION = 1;

		public static final String NAME = "pprt_database.db";
		
	    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	        // The name parameter is ignored here, so every instance opens the same NAME file
	        // whatever name callers pass.
	        super(context, NAME, factory, version);
	    }

	    public DatabaseHelper(Context context, String name, int version) {
	        this(context, NAME, null, version);
	    }

	    public DatabaseHelper(Context context, String name) {
	        // Uses schema VERSION 1.
	        this(context, name, VERSION);
	    }

	    /**
	     * Runs only when the database file is first created. IF NOT EXISTS keeps each statement
	     * harmless if its table already exists.
	     */
	    @Override
	    public void onCreate(SQLiteDatabase db) {
		//创建数据库
			String locDataSql = "CREATE TABLE IF NOT EXISTS loc_data(id INTEGER PRIMARY KEY AUTOINCREMENT, phone_time long, loc_time long, provider varchar(20), lng double, lat double, alt double, speed double, bearing double, acc double)";
	       // The columns suffixed _0 to _3 form four groups. Only group _0 has an rssnr column.
	       String collDataSql = "CREATE TABLE IF NOT EXISTS coll_data(id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp long,lng double, lat double, type varchar(20),  pci_0 int ,rsrp_0 int ,rsrq_0 int ,rssnr_0 int ,pci_1 int ,rsrp_1 int, rsrq_1 int , pci_2 int ,rsrp_2 int, rsrq_2 int, pci_3 int ,rsrp_3 int, rsrq_3 int)";

        String pingDataSql = "CREATE TABLE IF NOT EXISTS ping_data(id INTEGER PRIMARY KEY AUTOINCREMENT,  timestamp int ,lng double,lat double,trans long,rev int ,loss varchar(5),time varchar(20),min varchar(20),avg varchar(20),max varchar(20),mdev varchar(20),net varchar(20) ) ";
	        
	       // The three tables have no references to each other, so the order of these statements
	       // does not matter.
	       db.execSQL(locDataSql);
	        db.execSQL(collDataSql);
	        db.execSQL(pingDataSql);
	    }

	    
	    /**
	     * Empty, so raising VERSION leaves existing tables as they are and does not rerun
	     * onCreate.
	     */
	    @Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		}


		/**
		 * 数据库更新
		 * @param db
		 */
	    private void upgrade(SQLiteDatabase db) {
	    
	    }

	    
}

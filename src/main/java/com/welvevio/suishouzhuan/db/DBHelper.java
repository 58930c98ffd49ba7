package com.welvevio.suishouzhuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvevio.libs.utils.LogUtil;

/**
 *
 * @类名称: DBHelper.java
 * @类描述: 数据库
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "vega.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 3;
	public static final String searchHistoryTable = "VEGA_SEARCH_HISTORY";
	public static final String taskTable = "VEGA_TASK";
	public static final String baseTaskTable = "VEGA_BASE_TASK";
	public static final String buildingTaskTable = "VEGA_BUILDING_TASK";
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the versions, so existing databases keep their current tables and rows.
		LogUtil.d("oldVersion==" + oldVersion + "newVersion===" + newVersion);
	}

	/**
	 * Each table is dropped before it is created, so running this discards all stored rows.
	 */
	private void createTables(SQLiteDatabase db) {

		// 搜索关键字记录表
		db.execSQL("drop table if exists " + searchHistoryTable + ";");
		// SQLite gives "long" NUMERIC affinity and ignores varchar lengths, so longer text is
		// stored whole.
		db.execSQL("create table " + searchHistoryTable
				+ "(SEARCH_KEY text not null,"
				+ "SAVE_TIME long" + ");");
		//任务列表表
		db.execSQL("drop table if exists " + taskTable + ";");
		// The key is (TASK_ID, USER_ID). One task id can appear once per user, and a plain insert
		// of a repeated pair fails.
		db.execSQL("create table " + taskTable
				+ "(" +
				"                                            TASK_ID              integer not null," +
				"    USER_ID              integer," +
				"             TASK_TYPE            integer," +
				"             TASK_SAVE_TIME       long," +
				"                TASK_DEADLINE        varchar(20)," +
				"         TASK_STATE           integer," +
				"             TASK_VILLAGE_NAME    varchar(20)," +
				"         TASK_BUILDING_NAME   varchar(20)," +
				"         TASK_IS_SUBMIT       integer," +
				"             VILLAGE_ID           integer," +
				"             primary key (TASK_ID,USER_ID)" +
				"          );                                        ");

		//楼盘提交
		db.execSQL("drop table if exists " + baseTaskTable + ";");
		// This table uses the same (TASK_ID, USER_ID) key. A task can have a row here and in
		// taskTable.
		db.execSQL("create table " + baseTaskTable
				+ "(" +
				"                                           VILLAGE_ID           integer,            " +
				"USER_ID              integer not null,   " +
				"TASK_ID              integer not null,   " +
				"TASK_TYPE            integer         ,   " +
				"VILLAGE_NAME         text,               " +
				"DEVELOPER_NAME       varchar(50),        " +
				"PROPERTY_NAME        varchar(50),        " +
				"PROPERTY_PHONE       varchar(20),        " +
				"PROPERTY_FEE         double,             " +
				"AREA_SIZE            double,             " +
				"PARKING_TYPE         integer,            " +
				"PARKING_NUMBER       integer,            " +
				"PARKING_FEE          double,             " +
				"BUILDING_FACILITY    text,               " +
				"BUIDING_NAME_RULE    varchar(20),        " +
				"BUIDING_NAME_STAR    varchar(10),        " +
				"BUIDING_NAME_END     varchar(10),        " +
				"BUIDING_SIZE         integer,            " +
				"BUIDING_TYPE_NAME    varchar(10),        " +
				"BUIDING_LIST         text,               " +
				"IMAGE_LIST           text,               " +
				"ENVORIMENT_LEVLE     integer,            " +
				"SANITATION_LEVLE     integer,            " +
				"PROPERTY_LEVLE       integer,            " +
				"SECURITY_LEVLE       integer,            " +
				"PERSON_COMMENT       text,               " +
				"TASK_STEP            integer,            " +
				"TASK_IS_SUBMIT       integer,            " +
				"TASK_DEADLINE        varchar(20),        " +
				"TASK_SAVE_TIME       long,               " +
				"TASK_COMSUME_TIME    long,               " +
				"primary key (TASK_ID,USER_ID)" +
				"         );");

	}

}

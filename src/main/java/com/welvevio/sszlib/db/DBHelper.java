/*
 * Keeps one process-wide SQLite helper built on the application context. onCreate drops and
 * recreates six tables: search history, task, base task, building task, dynamic task and task
 * search. The task, base task, building task and dynamic task tables are keyed by TASK_ID and
 * USER_ID. onUpgrade touches only the dynamic task table: an old copy lacking EARN_MONEY_COUNT is
 * renamed aside, and the table is recreated with EARN_MONEY_COUNT and SPARE_FIELD. It is then
 * refilled from the old rows with empty strings in the new columns, and the old copy is dropped.
 * Table name constants are public, while some SQL strings repeat a name as a literal.
 */
package com.welvevio.sszlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvevio.libs.utils.LogUtils;

/**
 * DB创建
 */
public class DBHelper extends SQLiteOpenHelper {
    //数据库版本，数据库升级依赖于它
    private static final int DATABASE_VERSION = 6;
    /**
     * Name of the database file; a different name would open a separate, freshly created database.
     */
    private static final String DATABASE_NAME = "vega.db";
    public static final String VEGA_SEARCH_HISTORY = "VEGA_SEARCH_HISTORY";//搜索历史
    /**
     * The stored name is spelled VEGA_DYNIMIC_TASK, and the migration SQL below writes that
     * spelling literally, so the two must change together.
     */
    public static final String VEGA_DYNAMIC_TASK = "VEGA_DYNIMIC_TASK";//动态任务
    public static final String VEGA_TASK = "VEGA_TASK";//任务表
    public static final String VEGA_BUILDING_TASK = "VEGA_BUILDING_TASK";//楼盘任务
    public static final String VEGA_BASE_TASK = "VEGA_BASE_TASK";//默认楼盘任务
    public static final String VEGA_TASK_SEARCH = "VEGA_TASK_SEARCH";//搜索历史

    /**
     * Set lazily by getHelper and shared for the life of the process.
     */
    private static DBHelper instance;

    public synchronized static DBHelper getHelper(Context context) {
        // The application context is used so the singleton holds no activity; the first caller
        // creates the instance and later contexts are ignored.
        Context mContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null)
                    instance = new DBHelper(mContext);
            }
        }
        return instance;
    }

    private DBHelper(Context context) {
        // With DATABASE_VERSION, SQLiteOpenHelper calls onCreate for a new file and onUpgrade when
        // the stored version is lower, e.g. a database at 5 opened with 6 gets onUpgrade(db, 5,
        // 6).
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建数据库表的地方
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the file has no schema yet; the tables are dropped before creation, so
        // leftover tables of the same names are replaced.
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {
        LogUtils.d("oldVersion==" + oldVersion + "newVersion===" + newVersion);
        // Any version change rebuilds only the dynamic task table, and only when it lacks the newer
        // columns; the other tables keep their schema and rows.
        if (oldVersion != newVersion) {
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so if any statement in the
            // transfer throws, the rename and copy are rolled back together and the stored version
            // stays old.
            upgradeTableByDataTransfer(sqLiteDatabase);
        }
    }

    /**
     * Adds the two newer columns in place; existing rows keep their data and get NULL in both new
     * columns, unlike the transfer path.
     */
    private void upgradeTableByAddField(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE VEGA_DYNIMIC_TASK ADD COLUMN EARN_MONEY_COUNT integer;");
        sqLiteDatabase.execSQL("ALTER TABLE VEGA_DYNIMIC_TASK ADD COLUMN SPARE_FIELD varchar(50);");
    }


    private void upgradeTableByDataTransfer(SQLiteDatabase sqLiteDatabase) {
        // The database being upgraded must be queried directly; reopening it here is not allowed
        if (tableIsExist(sqLiteDatabase, VEGA_DYNAMIC_TASK)
                && !columnIsExist(sqLiteDatabase, VEGA_DYNAMIC_TASK, "EARN_MONEY_COUNT")) {
            // Renaming moves the old rows out of the way so createDynamicTaskTable2 can reuse the
            // name; its drop-if-exists then finds nothing to drop.
            sqLiteDatabase.execSQL("ALTER TABLE VEGA_DYNIMIC_TASK RENAME TO _temp_VEGA_DYNIMIC_TASK;");
            createDynamicTaskTable2(sqLiteDatabase);
            // The INSERT names no target columns, so the selected values land by position: old
            // TASK_ID goes to TASK_ID, and the last two literals go to EARN_MONEY_COUNT and
            // SPARE_FIELD.
            sqLiteDatabase.execSQL("INSERT INTO VEGA_DYNIMIC_TASK SELECT " + getDynamicTaskField() + " FROM _temp_VEGA_DYNIMIC_TASK;");
            // The temporary table is dropped only after the copy succeeds.
            sqLiteDatabase.execSQL("DROP TABLE _temp_VEGA_DYNIMIC_TASK;");
        }
    }

    private boolean columnIsExist(SQLiteDatabase db, String tabName, String columnName) {
        // LIMIT 0 returns no rows, but the cursor still knows the table's columns, which is all
        // getColumnIndex needs; it returns -1 for an unknown name.
        Cursor cursor = db.rawQuery("select * from " + tabName + " limit 0", null);
        try {
            return cursor.getColumnIndex(columnName) != -1;
        } finally {
            // Closed in finally so the cursor is released even when the lookup throws.
            cursor.close();
        }
    }

    private boolean tableIsExist(SQLiteDatabase db, String tabName) {
        // A null name, a missing table or any query failure all yield false; exceptions are
        // swallowed, not rethrown.
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            // The name is trimmed and bound as an argument, so ' VEGA_TASK ' matches the table
            // VEGA_TASK; a count above zero means the table exists.
            Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            try {
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        // Every table in this method is dropped before it is created, so onCreate yields empty
        // tables with the current layout.
        String sql = "drop table if exists " + VEGA_SEARCH_HISTORY + ";";
        sqLiteDatabase.execSQL(sql);
        sql = "create table " + VEGA_SEARCH_HISTORY + "(" +
                "SEARCH_KEY text not null," +
                "SAVE_TIME long" +
                ");";
        sqLiteDatabase.execSQL(sql);

        sql = "drop table if exists " + VEGA_TASK + ";";
        sqLiteDatabase.execSQL(sql);
        // The composite key allows one row per task per user; a second insert with the same
        // TASK_ID and USER_ID pair violates it.
        sql = "create table " + VEGA_TASK + "(" +
                "                                            " +
                "TASK_ID              integer not null,    " +
                "USER_ID              integer,             " +
                "TASK_TYPE            integer,             " +
                "TASK_SAVE_TIME       long,                " +
                "TASK_DEADLINE        varchar(20),         " +
                "TASK_STATE           integer,             " +
                "TASK_VILLAGE_NAME    varchar(20),         " +
                "TASK_BUILDING_NAME   varchar(20),         " +
                "TASK_IS_SUBMIT       integer,             " +
                "VILLAGE_ID           integer,             " +
                "primary key (TASK_ID,USER_ID)          " +
                ");                                        ";
        sqLiteDatabase.execSQL(sql);

        // Here the table name is a literal equal to the VEGA_BASE_TASK constant's value.
        sql = "drop table if exists VEGA_BASE_TASK;";
        sqLiteDatabase.execSQL(sql);
        sql = "create table VEGA_BASE_TASK(                                           " +
                "VILLAGE_ID           integer,            " +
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
                "primary key (TASK_ID,USER_ID)         " +
                ");";
        sqLiteDatabase.execSQL(sql);
        sql = "drop table if exists " + VEGA_BUILDING_TASK + ";";
        sqLiteDatabase.execSQL(sql);
        // Building tasks use the same TASK_ID and USER_ID key, so each user holds at most one
        // building row per task.
        sql = "create table " + VEGA_BUILDING_TASK + "(" +
                "TASK_ID              integer not null,  " +
                "USER_ID              integer not null,  " +
                "BUIDING_ID           integer,           " +
                "BUIDING_NAME         varchar(20),       " +
                "BUIDING_HAS_UNIT     integer,           " +
                "UNIT_NAME_RULE       integer,           " +
                "UNIT_NAME_STAR       integer,           " +
                "UNIT_NAME_END        integer,           " +
                "UNIT_NUMBER          integer,           " +
                "FLOOR_NUMBER         integer,           " +
                "ROOM_NAME_START      integer,           " +
                "ROOM_NAME_END        integer,           " +
                "ROOM_NAME_RULE       integer,           " +
                "ELEVATOR_NUMBER      integer,           " +
                "PICTURE_LIST         text,              " +
                "DELETE_ROOM_LIST     text,              " +
                "STANDAR_ROOM_LIST    text,              " +
                "ENVORIMENT_LEVLE     integer,           " +
                "SANITATION_LEVLE     integer,           " +
                "PROPERTY_LEVLE       integer,           " +
                "SECURITY_LEVLE       integer,           " +
                "PERSON_COMMENT       text,              " +
                "TASK_STEP            integer,           " +
                "TASK_IS_SUBMIT       integer,           " +
                "TASK_DEADLINE        varchar(20),       " +
                "TASK_SAVE_TIME       long,              " +
                "TASK_COMSUME_TIME    long,              " +
                "primary key (TASK_ID,USER_ID)         " +
                ");";
        sqLiteDatabase.execSQL(sql);
        // Fresh installs get the newer dynamic task layout with EARN_MONEY_COUNT, so a later
        // upgrade finds the column and skips the transfer.
        createDynamicTaskTable2(sqLiteDatabase);
        createTaskSearchTable(sqLiteDatabase);
    }

    /**
     * Unlike search history, task search rows carry USER_ID and have no primary key, so repeated
     * search keys are stored as separate rows.
     */
    private void createTaskSearchTable(SQLiteDatabase sqLiteDatabase) {
        String sql = "drop table if exists " + VEGA_TASK_SEARCH + ";";
        sqLiteDatabase.execSQL(sql);
        sql = "create table " + VEGA_TASK_SEARCH + "(" +
                "SEARCH_KEY text not null," +
                "USER_ID integer," +
                "SAVE_TIME long" +
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Builds the older 15-column dynamic task layout without EARN_MONEY_COUNT and SPARE_FIELD;
     * createTable and upgradeTableByDataTransfer call createDynamicTaskTable2, not this method.
     */
    private void createDynamicTaskTable(SQLiteDatabase sqLiteDatabase) {
        String sql = "drop table if exists " + VEGA_DYNAMIC_TASK + ";";
        sqLiteDatabase.execSQL(sql);
        sql = " create table " + VEGA_DYNAMIC_TASK + "(                                             " +
                "TASK_ID              integer not null,     " +
                "USER_ID              integer not null,     " +
                "TASK_TYPE            varchar(20),          " +
                "TASK_STORE_NAME      varchar(50),          " +
                "TASK_REWARD          varchar(10),          " +
                "TASK_DIFFCULT_LEVLE  integer,              " +
                "TASK_END_TIME        long,                 " +
                "TASK_OVERDUE_TIME    long,                 " +
                "TASK_ADDRESS         varchar(50),          " +
                "TASK_BASE_INFO       text,                 " +
                "TASK_PHOTO_INFO      text,                 " +
                "LONGITUDE            varchar(20),          " +
                "LATITUDE             varchar(20),          " +
                "TASK_SAVE_TIME       long,                 " +
                "TASK_ERROR_INFO      varchar(50),          " +
                "primary key (TASK_ID,USER_ID)           " +
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Drops the table before creating it, so existing rows must be moved aside first, as the
     * rename in upgradeTableByDataTransfer does. EARN_MONEY_COUNT is NOT NULL, so every insert
     * into the new table must supply it.
     */
    private void createDynamicTaskTable2(SQLiteDatabase sqLiteDatabase) {
        String sql = "drop table if exists " + VEGA_DYNAMIC_TASK + ";";
        sqLiteDatabase.execSQL(sql);
        sql = " create table " + VEGA_DYNAMIC_TASK + "(                                             " +
                "TASK_ID              integer not null,     " +
                "USER_ID              integer not null,     " +
                "TASK_TYPE            varchar(20),          " +
                "TASK_STORE_NAME      varchar(50),          " +
                "TASK_REWARD          varchar(10),          " +
                "TASK_DIFFCULT_LEVLE  integer,              " +
                "TASK_END_TIME        long,                 " +
                "TASK_OVERDUE_TIME    long,                 " +
                "TASK_ADDRESS         varchar(50),          " +
                "TASK_BASE_INFO       text,                 " +
                "TASK_PHOTO_INFO      text,                 " +
                "LONGITUDE            varchar(20),          " +
                "LATITUDE             varchar(20),          " +
                "TASK_SAVE_TIME       long,                 " +
                "TASK_ERROR_INFO      varchar(50),          " +
                "EARN_MONEY_COUNT     integer not null,     " +
                "SPARE_FIELD          varchar(50),          " +
                "primary key (TASK_ID,USER_ID)           " +
                ");";
        sqLiteDatabase.execSQL(sql);
    }


    /**
     * The fifteen old columns in table order, then two empty-string literals for the new columns:
     * 17 items, matching the 17 columns of createDynamicTaskTable2. Adding a column to either side
     * without the other breaks the positional INSERT.
     */
    private String getDynamicTaskField() {
        String result = "TASK_ID,USER_ID,TASK_TYPE,TASK_STORE_NAME,TASK_REWARD,TASK_DIFFCULT_LEVLE," +
                "TASK_END_TIME,TASK_OVERDUE_TIME,TASK_ADDRESS,TASK_BASE_INFO,TASK_PHOTO_INFO,LONGITUDE," +
                "LATITUDE,TASK_SAVE_TIME,TASK_ERROR_INFO,'',''";
        return result;
    }

}

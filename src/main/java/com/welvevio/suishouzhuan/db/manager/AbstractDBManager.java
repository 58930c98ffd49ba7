package com.welvevio.suishouzhuan.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvevio.suishouzhuan.db.DBHelper;

/**
 *
 * @类描述: 数据操作类(可操作多张表)
 */
public class AbstractDBManager {

    protected DBHelper dbHelper;
    protected SQLiteDatabase database;

    public AbstractDBManager(Context context) {
        // Building the helper does not open the database. SQLiteOpenHelper opens it on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DBHelper(context);
    }

    public void setTable(String table){

    }


    /**
     * @Description 关闭数据库资源
     */
    public void closeResources() {
        dbHelper.close();
        if (database != null) {
            database.close();
        }
    }
}
